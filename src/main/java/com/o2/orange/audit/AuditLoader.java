/*
 * Reads audit_params.xml once from the system class path into a map from flow name to AuditFlow,
 * and hands that configuration out through a lazily built singleton. Each processflow element
 * supplies name and auditlevel attributes, and its entry and exit children supply step names.
 * getAuditFlow returns null for names not in the map.
 */
package com.o2.orange.audit;

import com.o2.orange.exception.AuditException;
import com.o2.registration.util.LogHelper;

import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AuditLoader
{
	private static final String AUDIT_PROPERTIES = "audit_params.xml";
	private static final String AUDIT_ENTRY_NAME = "entry";
	private static final String AUDIT_EXIT_NAME = "exit";
	private HashMap _map;
	/**
	 * Assigned only after a successful load, so a failed load leaves it null and the next
	 * getInstance call tries again.
	 */
	private static AuditLoader _this = null;
	
	private AuditLoader()
	{
		_map = new HashMap();
	}
	
	/**
	 * Synchronized so that callers arriving together on first use cannot each build and load their
	 * own instance.
	 */
	public static synchronized AuditLoader getInstance() throws AuditException
	{
		if (null == _this)
		{
			AuditLoader loader = new AuditLoader();
			loader.loadParams();
			_this = loader;
		}
		
		return _this;
	}
	
	private void loadParams() throws AuditException
	{
		LogHelper.logDebugMessage("loading Auditing configuration");
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		
		try
		{
			// Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder bob = factory.newDocumentBuilder();
			// A missing resource yields a null stream, which parse rejects with
			// IllegalArgumentException; that exception is not among those caught below, so it
			// reaches the caller unwrapped.
			Document doc = bob.parse(ClassLoader.getSystemResourceAsStream(AUDIT_PROPERTIES));
			// Matches processflow elements at any depth, in document order.
			NodeList nl = doc.getElementsByTagName("processflow");
			
			for (int i = 0; i < nl.getLength(); i++)
			{
				Node node = nl.item(i);
				NamedNodeMap map = node.getAttributes();
				Node flowNameNode = map.getNamedItem("name");
				Node auditLevelNode = map.getNamedItem("auditlevel");
				String flowName = null != flowNameNode ? flowNameNode.getNodeValue() : null;
				String auditLevel = null != auditLevelNode ? auditLevelNode.getNodeValue() : null;
				LogHelper.logDebugMessage("Process Flow: " + node.getNodeName() + " " + flowName + " " + auditLevel);
				
				AuditFlow flow = new AuditFlow(flowName, auditLevel);
				NodeList children = node.getChildNodes();
				
				if (null != children)
				{
					LogHelper.logDebugMessage("Children count: " + children.getLength());
					
					for (int j = 0; j < children.getLength(); j++)
					{
						Node kid = children.item(j);
						String kidType = kid.getNodeName();
						
						// Whitespace text and comments between children are skipped; children
						// without a name attribute, and element names other than entry or exit,
						// are ignored.
						if ((kid.getNodeType() != Node.TEXT_NODE)
							&& (kid.getNodeType() != Node.COMMENT_NODE))
						{
							NamedNodeMap kidMap = kid.getAttributes();
							Node name = kidMap.getNamedItem("name");
						
							if (null != name)
							{
								LogHelper.logDebugMessage("Child: " + kidType + " " + name.getNodeValue());
							
								// A repeated entry child overwrites the earlier one, while each
								// exit child is appended, duplicates included.
								if (AUDIT_ENTRY_NAME.equals(kidType))
								{
									flow.setEntry(name.getNodeValue());
								}
								else if (AUDIT_EXIT_NAME.equals(kidType))
								{
									flow.addExit(name.getNodeValue());
								}
							}
						}
					}
				}
				// A later flow with the same name replaces the earlier one, and a flow without a
				// name attribute is stored under the null key.
				_map.put(flowName, flow);
			}
		}
		catch (ParserConfigurationException ex)
		{
			throw new AuditException(ex.getMessage(), ex);
		}
		catch (SAXException ex)
		{
			throw new AuditException(ex.getMessage(), ex);
		}
		catch (IOException ex)
		{
			throw new AuditException(ex.getMessage(), ex);
		}
	}
	
	public AuditFlow getAuditFlow(String flowName)
	{
		Object obj = _map.get(flowName);
		
		if (obj != null)
		{
			LogHelper.logDebugMessage("Object " + obj.getClass().getName());
		}
		
		if (obj instanceof AuditFlow)
		{
			return (AuditFlow) obj;
		}
		else
		{
			return null;
		}
	}
}
