/*
 * Holds a broadband package type's id and description as a Serializable value. It can also fetch
 * the package type with key 0 from the entity layer and copy it into a detached value object as
 * the default type. isDefault tests an existing instance for id 0 without any lookup.
 */
package com.o2.registration.broadband.vo;

import com.o2.registration.broadband.ejb.entity.BroadbandPackageTypeLocal;
import com.o2.registration.broadband.ejb.entity.BroadbandPackageTypeLocalHome;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;

import java.io.IOException;
import java.io.Serializable;

import javax.ejb.FinderException;
import javax.naming.NamingException;

public class BroadbandPackageTypeVO implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The accessors use a Bb prefix, so the bean property names are bbPackageTypeId and
     * bbPackageTypeDescription rather than the field names.
     */
    private int broadbandPackageTypeId;
    private String broadbandPackageTypeDescription;

    public BroadbandPackageTypeVO() {
        super();
    }

    public BroadbandPackageTypeVO(int broadbandPackageTypeId, String broadbandPackageTypeDescription) {
        this.broadbandPackageTypeId = broadbandPackageTypeId;
        this.broadbandPackageTypeDescription = broadbandPackageTypeDescription;
    }

    public int getBbPackageTypeId() {
        return broadbandPackageTypeId;
    }

    public void setBbPackageTypeId(int broadbandPackageTypeId) {
        this.broadbandPackageTypeId = broadbandPackageTypeId;
    }

    public String getBbPackageTypeDescription() {
        return broadbandPackageTypeDescription;
    }

    public void setBbPackageTypeDescription(String broadbandPackageTypeDescription) {
        this.broadbandPackageTypeDescription = broadbandPackageTypeDescription;
    }
    
    public static boolean isDefault(final BroadbandPackageTypeVO bbptvo) {
      // A null argument counts as not default instead of throwing.
      if (null != bbptvo) {
        return bbptvo.getBbPackageTypeId() == 0;
      }
      return false;
    }
    
    /**
     * Returns a BroadbandPackageTypeVO representing the default package type (id 0),
     * or null if it cannot be looked up.
     */
    static public BroadbandPackageTypeVO findDefaultPackageType() {
      try {
        // The caught exceptions are all checked, so calls inside this try declare them: the
        // locator and home lookup can fail on naming or properties loading before any finder runs.
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        BroadbandPackageTypeLocalHome bbptlh = serviceLocator.getLocalHome(BroadbandPackageTypeLocalHome.class);
        // The default type is the row whose primary key is 0. If no such row exists,
        // findByPrimaryKey throws ObjectNotFoundException, which is a FinderException.
        BroadbandPackageTypeLocal bbptl = bbptlh.findByPrimaryKey(new Integer(0));
        // Copies the entity's values into a plain Serializable object, so the caller holds no
        // reference to the entity itself.
        return new BroadbandPackageTypeVO(bbptl.getBbPackageTypeId().intValue(), bbptl.getBbPackageTypeDescription());
      } catch (FinderException fe) {
        // Checked failures are only logged at debug level and turned into a null result. Unchecked
        // exceptions from the lookup or the entity are not caught here and reach the caller.
        LogHelper.logDebugMessage("BroadbandPackageTypeVO.findDefaultPackageType:: FinderException caught, return null");
      } catch (NamePropertiesNotFoundException e) {
        LogHelper.logDebugMessage("BroadbandPackageTypeVO.findDefaultPackageType:: NamePropertiesNotFoundException caught, return null");
      } catch (NamingException e) {
        LogHelper.logDebugMessage("BroadbandPackageTypeVO.findDefaultPackageType:: NamingException caught, return null");
      } catch (IOException e) {
        LogHelper.logDebugMessage("BroadbandPackageTypeVO.findDefaultPackageType:: IOException caught, return null");
      }
      return null;
    }
    
}
