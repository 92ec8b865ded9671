/*
 * Stand-in for the Hub SPID look-up service (WMQI flow utilGetPhoneSpid, reached over IBM MQ by
 * registration/phase2/ejb/webtopup/HubServiceAdapter). The real service cannot be had, so this
 * one answers from the phones that tests give it (setPhone): service provider id and tariff type
 * per MSISDN, kept in memory. A phone it holds is an O2 phone; any other is not.
 *
 * Request: <wmqi:utilGetPhoneSpid xmlns:wmqi="..."><wmqi:MSISDN>07...</wmqi:MSISDN></...>.
 * Reply (parsed by string search in HubServiceAdapter.buildSpidVO), root
 * wmqi:utilGetPhoneSpidResp: <wmqi:MSISDN>, <wmqi:isO2Phone>Y|N</wmqi:isO2Phone>, and for Y
 * <wmqi:serviceProviderId> and <wmqi:type> (the tariff type, e.g. "prepay").
 */
package standin.wmqi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

import standin.mq.QueueBroker;

public class PhoneSpidService implements QueueBroker.Responder {

    /** Namespace of the reply when the request declares none. */
    public static final String NAMESPACE = "http://WMQIServices.eai.hub.example";

    /** national MSISDN (0...) -> {service provider id, tariff type} */
    private static final Map<String, String[]> PHONES = new ConcurrentHashMap<>();

    /**
     * Records an O2 phone.
     *
     * @param msisdn national (07...) or international (447...) form
     * @param serviceProviderId its service provider id
     * @param tariffType its tariff type, e.g. "prepay" or "postpay"
     */
    public static void setPhone(String msisdn, String serviceProviderId, String tariffType) {
        PHONES.put(national(msisdn), new String[] {serviceProviderId == null ? "" : serviceProviderId,
                tariffType == null ? "" : tariffType});
    }

    @Override
    public String respond(String request) {
        Element root = WmqiXml.root(request, "utilGetPhoneSpid");
        if (root == null) {
            return null;
        }
        String msisdn = WmqiXml.childText(root, "MSISDN");
        String[] phone = PHONES.get(national(msisdn));
        StringBuilder reply = new StringBuilder();
        reply.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        reply.append("<wmqi:utilGetPhoneSpidResp xmlns:wmqi=\"")
                .append(WmqiXml.escape(WmqiXml.wmqiNamespace(root, NAMESPACE))).append("\">");
        reply.append("<wmqi:MSISDN>").append(WmqiXml.escape(msisdn)).append("</wmqi:MSISDN>");
        reply.append("<wmqi:isO2Phone>").append(phone != null ? "Y" : "N").append("</wmqi:isO2Phone>");
        if (phone != null) {
            reply.append("<wmqi:serviceProviderId>").append(WmqiXml.escape(phone[0]))
                    .append("</wmqi:serviceProviderId>");
            reply.append("<wmqi:type>").append(WmqiXml.escape(phone[1])).append("</wmqi:type>");
        }
        reply.append("</wmqi:utilGetPhoneSpidResp>");
        return reply.toString();
    }

    private static String national(String msisdn) {
        String m = msisdn == null ? "" : msisdn.trim();
        return m.startsWith("44") ? "0" + m.substring(2) : m;
    }
}
