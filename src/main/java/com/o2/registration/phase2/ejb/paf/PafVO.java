package com.o2.registration.phase2.ejb.paf;

import java.io.Serializable;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.w3c.dom.Element;

/**
 * Value object for one PAF address; every field starts as an empty string and the setters never
 * store null, so fields read back as non-null unless loadFromAddressElement assigns a null
 * attribute value.
 */
public class PafVO
    implements Serializable
{
    /**
     * Fixed serial version so serialised instances stay compatible while the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = -1011719343674306322L;

    private String organisation= "";
    private String  subBuildingName= "";
    private String  buildingName= "";
    private String buildingNumber= "";
    private String dependentStreet= "";
    private String street= "";
    private String dependentLocality= "";
    private String locality= "";
    private String postTown= "";
    private String county= "";
    private String postcode= "";

    //Constants for building address XML string.
    private static final String ORGANISATION_TAG = "organisation";
    private static final String SUB_BUILDING_TAG = "subBuildingName";
    private static final String BUILDING_NAME_TAG = "buildingName";
    private static final String BUILDING_NUMBER_TAG = "buildingNumber";
    private static final String DEPENDENT_STREET_TAG = "dependentStreet";
    private static final String STREET_TAG = "street";
    private static final String DEPENDENT_LOCALITY_TAG = "dependentLocality";
    private static final String LOCALITY_TAG = "locality";
    private static final String POST_TOWN_TAG = "postTown";
    private static final String COUNTY_TAG = "county";
    private static final String POSTCODE_TAG = "postcode";
    private static final String ADDRESS_TAG = "address";
    private static final String FREE_FORM_ADDR_TAG = "freeFormAddr";
    private static final String NAMESPACE = "wmqi:";

    /**
     * Not read by any method in this class.
     */
    private static final String DEF_SEARCH_VALUE = "1";

    //Fields for replacement values for XML characters
    private static final int XML_ENTITY  = 0; //XML entity eg &apos;
    private static final int XML_CHAR    = 1; //Char representing entity

    //An array of XML entity names and their corresponding values.
    private static final String [][] XML_ENTITIES =
    {
        {"&amp;"   , "&"  }, //Ampersand Character
        {"&apos;"  , "'"  }, //Apostrophe
        {"&quot;"  , "\""   }, //Quotation Mark
        {"&lt;"    , "<"  }, //Less-than Character
        {"&gt;"    , ">"  }  //Greater-than Character
    };

    /**
     * Separator placed between the non-empty parts of the full building name.
     */
    private static final String BUILDING_NAME_CONCAT_STRING = ",";
    /**
     * Upper bound applied after the parts are joined, so a long organisation can push the building
     * name itself out of the result.
     */
    private static final int MAX_BUILDING_NAME_LENGTH = 80;

    //=============================================================================================
    /**
     * @param organisation The organisation to set.
     */
    public void setOrganisation(String organisation)
    {
        //We aren't interested in null values
        if( organisation != null )
        {
            this.organisation = organisation;
        }
    }

    //=============================================================================================
    /**
     * @param subBuildingName The subBuildingName to set.
     */
    public void setSubBuildingName(String subBuildingName)
    {
        //We aren't interested in null values
        if( subBuildingName != null )
        {
            this.subBuildingName = subBuildingName;
        }
    }

    //=============================================================================================
    /**
     * @param buildingName The buildingName to set.
     */
    public void setBuildingName(String buildingName)
    {
        //We aren't interested in null values
        if( buildingName != null )
        {
            this.buildingName = buildingName;
        }
    }

    //=============================================================================================
    /**
     * @param buildingNumber The buildingNumber to set.
     */
    public void setBuildingNumber(String buildingNumber)
    {
        //We aren't interested in null values
        if( buildingNumber != null )
        {
            this.buildingNumber = buildingNumber;
        }
    }

    //=============================================================================================
    /**
     * @param dependentStreet The dependentStreet to set.
     */
    public void setDependentStreet(String dependentStreet)
    {
        //We aren't interested in null values
        if( dependentStreet != null )
        {
            this.dependentStreet = dependentStreet;
        }
    }

    //=============================================================================================
    /**
     * @param street The street to set.
     */
    public void setStreet(String street)
    {
        //We aren't interested in null values
        if( street != null )
        {
            this.street = street;
        }
    }

    //=============================================================================================
    /**
     * @param dependentLocality The dependentLocality to set.
     */
    public void setDependentLocality(String dependentLocality)
    {
        //We aren't interested in null values
        if( dependentLocality != null )
        {
            this.dependentLocality = dependentLocality;
        }
    }

    //=============================================================================================
    /**
     * @param locality The locality to set.
     */
    public void setLocality(String locality)
    {
        //We aren't interested in null values
        if( locality != null )
        {
            this.locality = locality;
        }
    }

    //=============================================================================================
    /**
     * @param postTown The postTown to set.
     */
    public void setPostTown(String postTown)
    {
        //We aren't interested in null values
        if( postTown != null )
        {
            this.postTown = postTown;
        }
    }

    //=============================================================================================
    /**
     * @param county The county to set.
     */
    public void setCounty(String county)
    {
        //We aren't interested in null values
        if( county != null )
        {
            this.county = county;
        }
    }

    //=============================================================================================
    /**
     * @param postcode The postcode to set.
     */
    public void setPostcode(String postcode)
    {
        //We aren't interested in null values
        if( postcode != null )
        {
            this.postcode = postcode;
        }
    }

    //=============================================================================================
    /**
     * @return Returns the organisation.
     */
    public String getOrganisation()
    {
        return organisation;
    }

    //=============================================================================================
    /**
     * @return Returns the subBuildingName.
     */
    public String getSubBuildingName()
    {
        return subBuildingName;
    }

    //=============================================================================================
    /**
     * @return Returns the buildingName.
     */
    public String getBuildingName()
    {
        return buildingName;
    }

    //=============================================================================================
    /**
     * @return Returns the buildingNumber.
     */
    public String getBuildingNumber()
    {
        return buildingNumber;
    }

    //=============================================================================================
    /**
     * @return Returns the dependentStreet.
     */
    public String getDependentStreet()
    {
        return dependentStreet;
    }

    //=============================================================================================
    /**
     * @return Returns the street.
     */
    public String getStreet()
    {
        return street;
    }

    //=============================================================================================
    /**
     * @return Returns the dependentLocality.
     */
    public String getDependentLocality()
    {
        return dependentLocality;
    }

    //=============================================================================================
    /**
     * @return Returns the locality.
     */
    public String getLocality()
    {
        return locality;
    }

    //=============================================================================================
    /**
     * @return Returns the postTown.
     */
    public String getPostTown()
    {
        return postTown;
    }

    //=============================================================================================
    /**
     * @return Returns the county.
     */
    public String getCounty()
    {
        return county;
    }

    //=============================================================================================
    /**
     * @return Returns the postcode.
     */
    public String getPostcode()
    {
        return postcode;
    }

    //=============================================================================================
    /**
     * Concatenates the organisation, sub-building name and building name to form the full building
     * name. Any empty strings are omitted and a comma is added between each non-
     * empty string. The result is truncated to the maximum building name length.
     *
     * @return String containing the concatenated building name.
     */
    public String getFullBuildingName()
    {
        StringBuffer fullBuildingName = new StringBuffer();
        // Each part is added only when non-empty, so empty fields never produce doubled commas.
        if (organisation != null && !organisation.equals(""))
        {
            fullBuildingName.append(organisation).append(BUILDING_NAME_CONCAT_STRING);
        }
        if (subBuildingName != null && !subBuildingName.equals(""))
        {
            fullBuildingName.append(subBuildingName).append(BUILDING_NAME_CONCAT_STRING);
        }
        if (buildingName != null && !buildingName.equals(""))
        {
            fullBuildingName.append(buildingName);
        }
        String fullBuildingNameString = fullBuildingName.toString();
        // When buildingName is empty the last part added leaves a trailing comma; this strips it.
        // Example: organisation "Acme" and subBuildingName "Flat 2" give "Acme,Flat 2," which
        // becomes "Acme,Flat 2".
        if (fullBuildingNameString.endsWith(BUILDING_NAME_CONCAT_STRING))
        {
            fullBuildingNameString = fullBuildingNameString.substring(0,fullBuildingNameString.length() - BUILDING_NAME_CONCAT_STRING.length());
        }
        // Truncation is by character count and may cut a part mid-word; all three empty gives "".
        if (fullBuildingNameString.length() > MAX_BUILDING_NAME_LENGTH)
        {
            fullBuildingNameString = fullBuildingNameString.substring(0,MAX_BUILDING_NAME_LENGTH);
        }

        return fullBuildingNameString;
    }

    //=============================================================================================
    /**
     * Returns the PAF address as an XML string.
     */
    public String toXml() throws PafException
    {
        StringBuffer attrList = new StringBuffer();
        StringBuffer freeFormAttrList = new StringBuffer();

        try
        {
            // The building number takes priority; the building name is used only when there is no
            // number.
            if (!buildingNumber.equals(""))
            {
                freeFormAttrList.append(buildingNumber);
            }
            else if (!buildingName.equals(""))
            {
                freeFormAttrList.append(buildingName);
            }
            // The double comma marks empty fields between the building and the postcode; it is
            // only added when a building part exists. Example: number "12" and postcode "AB1 2CD"
            // give "12,,AB1 2CD", and postcode alone gives "AB1 2CD".
            if (freeFormAttrList.length() > 0)
            {
                freeFormAttrList.append(",,");
            }
            if (!postcode.equals(""))
            {
                freeFormAttrList.append(postcode);
            }
            // The value is escaped before being placed inside the double-quoted attribute, so
            // quotes and ampersands in address data cannot end the attribute early.
            attrList.append(createAttribute(FREE_FORM_ADDR_TAG, replaceXmlCharacters(freeFormAttrList.toString())));
        }
        catch (RESyntaxException rese)
        {
            throw new PafException("Error converting PafVO to XML", rese);
        }

        // The element has no body; the free-form address travels only as an attribute of the
        // namespaced address element.
        String addressXml = createElement(NAMESPACE, ADDRESS_TAG, "", attrList.toString());
        return addressXml;
    }

    //=============================================================================================
    /**
     * Generates an XML element and returns it as a string.
     *
     * @param tagName The name of the element to generate.
     * @param tagValue The value of the element to generate.
     * @param attrList The string representation of the attributes of the element.
     * @return The generated XML element as a string IE "<tagName attrList >tagValue</tagName>".
     */
    private String createElement(String nameSpace, String tagName, String tagValue, String attrList)
    {
        // No escaping is done here; callers must pass values that are already XML-safe.
        return "<" + nameSpace + tagName + attrList + ">" + tagValue + "</" + nameSpace + tagName + ">";
    }

    //=============================================================================================
    /**
     * Generates an XML attribute and returns it as a string to the calling function. The resulting
     * string has a leading space.
     *
     * @param tagName The name of the attribute to generate.
     * @param tagValue The value of the attribute to generate.
     * @return The generated XML attribute a string IE " tagName="tagValue"".
     */
    private String createAttribute(String tagName, String tagValue)
    {
        // The leading space lets attributes be appended straight after the tag name or after each
        // other.
        return " " + tagName + "=\"" +  tagValue + "\"";
    }

    //=============================================================================================
    /**
     * Loads the fields of this class from the attributes of an XML element containing a PAF
     * address.
     *
     * @param addressIn XML Element representing an 'address' element on the PAF address web service.
     */
    public void loadFromAddressElement(Element addressIn)
    {
        organisation      = addressIn.getAttribute(ORGANISATION_TAG);
        subBuildingName   = addressIn.getAttribute(SUB_BUILDING_TAG);
        buildingName      = addressIn.getAttribute(BUILDING_NAME_TAG);
        buildingNumber    = addressIn.getAttribute(BUILDING_NUMBER_TAG);
        dependentStreet   = addressIn.getAttribute(DEPENDENT_STREET_TAG);
        street            = addressIn.getAttribute(STREET_TAG);
        dependentLocality = addressIn.getAttribute(DEPENDENT_LOCALITY_TAG);
        locality          = addressIn.getAttribute(LOCALITY_TAG);
        postTown          = addressIn.getAttribute(POST_TOWN_TAG);
        // Only the post town is cut to 20 characters; the other attributes are kept at full
        // length. The != "" test compares references, but the length check alone decides whether
        // truncation happens.
        if(null != postTown && postTown != "" && postTown.length()>20)
        {
        	postTown = postTown.substring(0, 20); // truncate to at most 20 characters
        }
        county            = addressIn.getAttribute(COUNTY_TAG);
        postcode          = addressIn.getAttribute(POSTCODE_TAG);
    }

    //=============================================================================================
    /**
     * This method takes a string from the 'address' element and replaces any XML character values
     * with the XML entities representing them, so that characters such as ampersands can be
     * safely embedded in XML.
     *
     * @param sIn the String in which any XML entity values will be replaced.
     * @return Returns the 'sIn' string with XML characters replaced with the corresponding XML entity names.
     * @exception RESyntaxException thrown if one of the regular expressions is invalid
     */
    public static String replaceXmlCharacters(String sIn) throws RESyntaxException
    {
        // Holds temporary regexp objects.
        RE regexp = null;

        // Build an output string from the holding string with replaced values.
        String sOut = new String(sIn);

        // Iterate through array of entities and substitute out.
        for (int i = 0; i < XML_ENTITIES.length; i++)
        {
            // Create a new regex object with value to replace as the regex.
            regexp = new RE(XML_ENTITIES[i][XML_CHAR]);
            // Replace value by entity name.
            sOut = regexp.subst (sOut, XML_ENTITIES[i][XML_ENTITY], RE.REPLACE_ALL);

        }
        return sOut;
    }

}
