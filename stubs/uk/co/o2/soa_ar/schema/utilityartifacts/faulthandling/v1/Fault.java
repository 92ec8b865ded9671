/*
 * Stand-in for the Axis2 (ADB) schema type generated for the SOA services' fault handling schema,
 * which no registry serves: the fault element, the detail of a SOA fault. The stub reads and
 * fills it.
 */
package uk.co.o2.soa_ar.schema.utilityartifacts.faulthandling.v1;

public class Fault {

    private FaultType fault;

    public void setFault(FaultType param) {
        fault = param;
    }

    public FaultType getFault() {
        return fault;
    }
}
