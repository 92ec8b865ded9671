/*
 * Part of the stand-ins for the generated Axis2 (ADB) clients of the SOA services
 * (com.o2.uk.soa.stubs.*, com.o2.orange.soa.client.*, uk.co.o2.soa_ar.schema.*), which no
 * registry serves. Base of the stand-in schema types: it holds a type's child elements in the
 * order they are set, its attributes and its text, writes them as XML for a request
 * (toOM) and fills a type from a reply's XML (read). Child elements are in the type's namespace.
 * The schema types themselves declare only the accessors the application calls.
 */
package standin.soa;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAttribute;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;

public abstract class XmlBean {

    /** child local name -> String, XmlBean, or OMElement (read from a reply) */
    private final Map<String, Object> children = new LinkedHashMap<>();

    private final Map<String, String> attributes = new LinkedHashMap<>();

    private String text;

    /** Namespace of this type's child elements. */
    protected abstract String namespace();

    protected final void setChild(String name, Object value) {
        if (value == null) {
            children.remove(name);
        } else {
            children.put(name, value);
        }
    }

    protected final void setText(String value) {
        text = value;
    }

    protected final void setAttributeValue(String name, String value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    /** Text of a child element, or null when absent. */
    protected final String getChildText(String name) {
        Object value = children.get(name);
        if (value instanceof OMElement) {
            return ((OMElement) value).getText();
        }
        if (value instanceof XmlBean) {
            return ((XmlBean) value).text;
        }
        return (String) value;
    }

    /** A child element as the given type, or null when absent. */
    protected final <T extends XmlBean> T getChild(String name, Class<T> type) {
        Object value = children.get(name);
        if (value instanceof OMElement) {
            T bean = read((OMElement) value, type);
            children.put(name, bean);
            return bean;
        }
        return type.cast(value);
    }

    protected final String getText() {
        return text;
    }

    protected final String getAttributeValue(String name) {
        return attributes.get(name);
    }

    /** Writes this value as an element of the given name. */
    public OMElement toOM(OMFactory factory, QName name) {
        OMNamespace ns = factory.createOMNamespace(name.getNamespaceURI(), prefix(name.getNamespaceURI()));
        OMElement element = factory.createOMElement(name.getLocalPart(), ns);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            element.addAttribute(a.getKey(), a.getValue(), null);
        }
        if (text != null) {
            element.setText(text);
        }
        for (Map.Entry<String, Object> c : children.entrySet()) {
            QName childName = new QName(namespace(), c.getKey());
            Object value = c.getValue();
            if (value instanceof XmlBean) {
                element.addChild(((XmlBean) value).toOM(factory, childName));
            } else if (value instanceof OMElement) {
                element.addChild(((OMElement) value).cloneOMElement());
            } else {
                OMElement child = factory.createOMElement(childName.getLocalPart(),
                        factory.createOMNamespace(namespace(), prefix(namespace())));
                child.setText((String) value);
                element.addChild(child);
            }
        }
        return element;
    }

    /** Fills a new value of the given type from an element of a reply. */
    public static <T extends XmlBean> T read(OMElement element, Class<T> type) {
        T bean;
        try {
            bean = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + type.getName(), e);
        }
        XmlBean filled = bean;
        for (Iterator<?> it = element.getAllAttributes(); it.hasNext();) {
            OMAttribute a = (OMAttribute) it.next();
            filled.attributes.put(a.getLocalName(), a.getAttributeValue());
        }
        boolean hasElements = false;
        for (Iterator<?> it = element.getChildElements(); it.hasNext();) {
            OMElement child = (OMElement) it.next();
            filled.children.put(child.getLocalName(), child);
            hasElements = true;
        }
        if (!hasElements) {
            filled.text = element.getText();
        }
        return bean;
    }

    private static String prefix(String namespace) {
        return "ns" + Integer.toHexString(namespace.hashCode() & 0xfff);
    }
}
