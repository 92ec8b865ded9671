/*
 * Looks up addresses through the PAF session bean, whose requests travel over MQ to
 * PafAddressService. That service answers from the addresses this test registers. Every lookup
 * uses a postcode made fresh by postcode(), so addresses registered under other postcodes never
 * match.
 */
package com.o2.registration.phase2.ejb.paf;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.o2.ContainerSupport;

import standin.wmqi.PafAddressService;

/**
 * Address look-up through PafRemoteHome with Paf_Use_Mq=yes: the request goes over the MQ
 * stand-in to the PAF address responder, which answers from the addresses given here.
 */
public class PafTest {

    /**
     * Shared by all postcode() calls, which are synchronized so increments do not race.
     */
    private static int counter;

    /** A postcode no other test uses. */
    private static synchronized String postcode() {
        // Built from "ZP", nanoTime modulo 10000, the counter, then " 1AA". For example, a
        // remainder of 4321 and counter 7 give "ZP43217 1AA".
        return "ZP" + (System.nanoTime() % 10000L) + (counter++) + " 1AA";
    }

    /**
     * Arguments must come in name/value pairs; the LinkedHashMap keeps them in the order given.
     */
    private static void address(String... fieldsAndValues) {
        Map<String, String> a = new LinkedHashMap<String, String>();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            a.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        PafAddressService.addAddress(a);
    }

    private static List<String> lookUp(String building, String postcode) throws Exception {
        PafVO query = new PafVO();
        query.setBuildingNumber(building);
        query.setPostcode(postcode);
        // Each returned address is flattened to organisation|building|street|town|postcode so
        // assertions can compare plain strings.
        Collection found = ContainerSupport.home("PafRemoteHome", PafHome.class).create().getAddress(query);
        List<String> result = new ArrayList<String>();
        for (Object o : found) {
            PafVO a = (PafVO) o;
            result.add(a.getOrganisation() + "|" + a.getBuildingNumber() + "|" + a.getStreet() + "|"
                    + a.getPostTown() + "|" + a.getPostcode());
        }
        return result;
    }

    @Test
    public void passedPartialAndFailedAnswers() throws Exception {
        String pc = postcode();
        address("organisation", "ACME LTD", "buildingNumber", "12", "street", "HIGH STREET",
                "postTown", "SHEFFIELD", "postcode", pc);
        address("buildingNumber", "14", "street", "HIGH STREET", "postTown", "SHEFFIELD", "postcode", pc);

        // An empty building number with a lower-cased postcode returns both addresses, so postcode
        // matching ignores case.
        List<String> partial = lookUp("", pc.toLowerCase());
        assertEquals(2, partial.size());
        assertTrue(partial.contains("ACME LTD|12|HIGH STREET|SHEFFIELD|" + pc));
        assertTrue(partial.contains("|14|HIGH STREET|SHEFFIELD|" + pc));

        List<String> passed = lookUp("14", pc);
        assertEquals(1, passed.size());
        assertEquals("|14|HIGH STREET|SHEFFIELD|" + pc, passed.get(0));

        // An unknown postcode throws PafException with "No Matching Addresses" rather than
        // returning an empty collection.
        try {
            lookUp("", postcode());
            fail("an unknown postcode is not an address");
        } catch (PafException e) {
            assertEquals("No Matching Addresses", e.getMessage());
        }
    }
}
