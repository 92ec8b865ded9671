/*
 * Stand-in for the PAF address validation service (WMQI flow utilValidateAddress, reached over
 * IBM MQ by registration/phase2/ejb/paf/PafBean). The real service and its Postcode Address File
 * cannot be had, so this one answers from the addresses that tests give it (addAddress), kept per
 * postcode in memory.
 *
 * Request (PafBean.pafRequest): <wmqi:utilValidateAddress><wmqi:address freeFormAddr="B,,PC"/>
 * <wmqi:searchType>2</wmqi:searchType><wmqi:maxResp>200</wmqi:maxResp></wmqi:utilValidateAddress>
 * where B is the building number or name (may be absent) and PC the postcode.
 * Reply (parsed by PafBean.buildCollection), root wmqi:utilValidateAddressResp with
 * wmqi:result = PASSED (exactly one wmqi:address element), PARTIAL (one wmqi:partialMatch with
 * wmqi:addressResult children, each starting with its wmqi:address) or FAILED (no address known
 * for the postcode). Address fields travel as attributes of wmqi:address.
 *
 * Matching: the addresses of the postcode (case and spaces ignored); when a building is given,
 * those whose buildingNumber or buildingName equals it (ignoring case), or all of the postcode's
 * addresses when none does. One candidate gives PASSED, several give PARTIAL (at most maxResp).
 */
package standin.wmqi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

import standin.mq.QueueBroker;

public class PafAddressService implements QueueBroker.Responder {

    /** Namespace of the reply when the request declares none. */
    public static final String NAMESPACE = "http://WMQIServices.eai.o2c.ibm.com";

    /** The address attributes of the reply, in order; addAddress takes these keys. */
    public static final List<String> FIELDS = Arrays.asList("organisation", "subBuildingName",
            "buildingName", "buildingNumber", "dependentStreet", "street", "dependentLocality",
            "locality", "postTown", "county", "postcode");

    /** normalised postcode -> addresses (attribute name -> value) */
    private static final Map<String, List<Map<String, String>>> ADDRESSES = new ConcurrentHashMap<>();

    /**
     * Adds an address to the service's data.
     *
     * @param address attribute name (one of FIELDS) -> value; "postcode" is required
     */
    public static void addAddress(Map<String, String> address) {
        String postcode = address.get("postcode");
        if (postcode == null || postcode.trim().isEmpty()) {
            throw new IllegalArgumentException("an address needs a postcode");
        }
        Map<String, String> copy = new LinkedHashMap<>();
        for (String key : address.keySet()) {
            if (!FIELDS.contains(key)) {
                throw new IllegalArgumentException("unknown address field " + key);
            }
        }
        for (String field : FIELDS) {
            String value = address.get(field);
            if (value != null && !value.isEmpty()) {
                copy.put(field, value);
            }
        }
        ADDRESSES.computeIfAbsent(normalise(postcode), k -> new CopyOnWriteArrayList<>())
                .add(copy);
    }

    @Override
    public String respond(String request) {
        Element root = WmqiXml.root(request, "utilValidateAddress");
        if (root == null) {
            return null;
        }
        Element address = WmqiXml.child(root, "address");
        String freeForm = address == null ? "" : address.getAttribute("freeFormAddr");
        String searchType = WmqiXml.childText(root, "searchType");
        int maxResp = Integer.MAX_VALUE;
        try {
            maxResp = Integer.parseInt(WmqiXml.childText(root, "maxResp"));
        } catch (NumberFormatException e) {
            // no limit given
        }

        // freeFormAddr is "building,,postcode", "building,," or "postcode" (PafVO.toXml)
        String building = "";
        String postcode = freeForm;
        int split = freeForm.indexOf(",,");
        if (split >= 0) {
            building = freeForm.substring(0, split).trim();
            postcode = freeForm.substring(split + 2);
        }
        List<Map<String, String>> known = ADDRESSES.get(normalise(postcode));
        List<Map<String, String>> candidates = new ArrayList<>();
        if (known != null) {
            for (Map<String, String> a : known) {
                if (!building.isEmpty() && (building.equalsIgnoreCase(a.get("buildingNumber"))
                        || building.equalsIgnoreCase(a.get("buildingName")))) {
                    candidates.add(a);
                }
            }
            if (candidates.isEmpty()) {
                candidates.addAll(known);
            }
        }

        String ns = WmqiXml.wmqiNamespace(root, NAMESPACE);
        StringBuilder reply = new StringBuilder();
        reply.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        reply.append("<wmqi:utilValidateAddressResp xmlns:wmqi=\"").append(WmqiXml.escape(ns)).append("\">");
        if (candidates.size() == 1) {
            reply.append("<wmqi:result>PASSED</wmqi:result>");
            reply.append("<wmqi:searchType>").append(WmqiXml.escape(searchType)).append("</wmqi:searchType>");
            appendAddress(reply, candidates.get(0));
        } else {
            reply.append("<wmqi:result>").append(candidates.isEmpty() ? "FAILED" : "PARTIAL").append("</wmqi:result>");
            reply.append("<wmqi:searchType>").append(WmqiXml.escape(searchType)).append("</wmqi:searchType>");
            reply.append("<wmqi:address freeFormAddr=\"").append(WmqiXml.escape(freeForm)).append("\"/>");
            if (!candidates.isEmpty()) {
                reply.append("<wmqi:partialMatch>");
                for (int i = 0; i < candidates.size() && i < maxResp; i++) {
                    reply.append("<wmqi:addressResult>");
                    appendAddress(reply, candidates.get(i));
                    reply.append("<wmqi:addressType>NORMAL</wmqi:addressType>");
                    reply.append("</wmqi:addressResult>");
                }
                reply.append("</wmqi:partialMatch>");
            }
        }
        reply.append("</wmqi:utilValidateAddressResp>");
        return reply.toString();
    }

    private static void appendAddress(StringBuilder reply, Map<String, String> address) {
        // e.g. "ACME LTD, 12 HIGH STREET, SHEFFIELD, S20 4SG"
        List<String> parts = new ArrayList<>();
        for (String field : FIELDS) {
            String value = address.get(field);
            if (value == null || field.equals("street") && address.containsKey("buildingNumber")) {
                continue;
            }
            if (field.equals("buildingNumber") && address.containsKey("street")) {
                value = value + " " + address.get("street");
            }
            parts.add(value);
        }
        String freeForm = String.join(", ", parts);
        reply.append("<wmqi:address freeFormAddr=\"").append(WmqiXml.escape(freeForm)).append("\"");
        for (Map.Entry<String, String> e : address.entrySet()) {
            reply.append(' ').append(e.getKey()).append("=\"").append(WmqiXml.escape(e.getValue())).append("\"");
        }
        reply.append("></wmqi:address>");
    }

    private static String normalise(String postcode) {
        return postcode.replaceAll("\\s", "").toUpperCase();
    }
}
