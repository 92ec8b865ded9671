/*
 * Stand-in for the Axis2 (ADB) schema type generated for the SOA services' fault handling schema,
 * which no registry serves: the category of a fault (BUSINESS or technical). Values are equal
 * when their text is.
 */
package uk.co.o2.soa_ar.schema.utilityartifacts.faulthandling.v1;

public class CategoryType {

    public static final CategoryType BUSINESS = new CategoryType("BUSINESS");

    private final String value;

    private CategoryType(String value) {
        this.value = value;
    }

    /** The category of the given text (BUSINESS or another). */
    static CategoryType fromValue(String value) {
        return BUSINESS.value.equals(value) ? BUSINESS : new CategoryType(value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CategoryType && String.valueOf(value).equals(String.valueOf(((CategoryType) other).value));
    }

    @Override
    public int hashCode() {
        return String.valueOf(value).hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
