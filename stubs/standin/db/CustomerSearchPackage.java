/*
 * Stand-in for the Oracle package function PKG_CUSTOMER_SEARCH.get_custdetails, which returns a
 * REF CURSOR of customer details; ParameterisedSearchDAO calls it as
 * "{? = call PKG_CUSTOMER_SEARCH.get_custdetails(?, ... 14 ...)}" and reads the cursor from OUT
 * parameter 1 with getObject(1). It runs as an H2 Java function: schema.sql creates the schema
 * PKG_CUSTOMER_SEARCH and the alias PKG_CUSTOMER_SEARCH.GET_CUSTDETAILS for getCustDetails (H2
 * reads the package-qualified name as schema.function). H2 has no cursor type, so the function
 * returns the rows as a JDK CachedRowSet, which is a ResultSet and is Serializable: H2 hands it
 * back through getObject(1) as a JAVA_OBJECT value.
 *
 * Arguments, in call order: custnum, msisdn, id (username), forename, lastname, password (the
 * encrypted bytes), postcode, identity_id, o2bfid, maxrows, match, namespace, debug,
 * returnOrphaned. A null argument is no criterion. match holds one code per criterion, in that
 * order, joined with '|': E exact, L LIKE (the value carries its own '%'), W spaces and case
 * ignored (LIKE). namespace PORTAL matches the username against CUSTOMER.ID and returns the
 * matching accounts; IDENTITY matches it against USER_IDENTITY.USERNAME and returns every
 * account of each matching identity, accounts without an identity (orphaned) only when
 * returnOrphaned is 1. Errors as the package raised them: 20001 no identity with the given
 * identity_id, 20002 more accounts match than maxrows.
 *
 * Rows: per account, ordered by identity and then customer number, as many rows as its longest
 * list of details (roles with their Geneva accounts and its own Geneva accounts, broadband
 * accounts, billing MSISDNs, barred MSISDNs); every row carries the customer's columns and its
 * identity link, and the n-th row the n-th item of each list. Columns are those the DAO reads
 * by name, CUSTNUM first; a column the table lacks comes back NULL.
 * Tables read: CUSTOMER, CUSTOMERROLE, GENEVAACCOUNT, BB_ACCOUNT_DETAILS, BB_PACKAGE_TYPE,
 * MSISDN, BARREDMSISDN, USER_IDENTITY, USER_IDENTITY_LINK.
 */
package standin.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.h2.tools.SimpleResultSet;

public final class CustomerSearchPackage
{
    private static final Logger LOG = Logger.getLogger("standin.db.PKG_CUSTOMER_SEARCH");

    /** The package's "raise_application_error" codes. */
    private static final int INVALID_IDENTITY = 20001;
    private static final int MAXROWS_EXCEEDED = 20002;

    private static final String ORACLE_USER_ERROR_STATE = "72000";

    /** Column kinds: number, string, timestamp, bytes. */
    private static final char N = 'N';
    private static final char S = 'S';
    private static final char T = 'T';
    private static final char B = 'B';

    /** Customer columns: cursor name = CUSTOMER column name. */
    private static final String[][] CUSTOMER_COLUMNS = {
        {"CUSTNUM", "N"}, {"ID", "S"}, {"DOMAIN", "S"}, {"MSISDN", "S"}, {"TITLE", "S"},
        {"FORENAME", "S"}, {"INITIALS", "S"}, {"LASTNAME", "S"}, {"GENDER", "S"},
        {"DATEOFBIRTH", "S"}, {"ALTERNATIVEEMAIL", "S"}, {"SALEDATE", "T"}, {"MODIFYDATE", "T"},
        {"HOUSENUMBER", "S"}, {"HOUSENAME", "S"}, {"ADDRESSLINE1", "S"}, {"ADDRESSLINE2", "S"},
        {"TOWNCITY", "S"}, {"COUNTY", "S"}, {"POSTCODE", "S"}, {"COUNTRY", "S"},
        {"MSISDNVALID", "S"}, {"STATUS", "S"}, {"COMPANYNAME", "S"}, {"GENEVACUSTID", "S"},
        {"GENEVACUSTNAME", "S"}, {"SEGMENTATIONTYPE", "S"}, {"CUSTOMERTYPE", "S"},
        {"CONTACTMEDIUM", "S"}, {"POSBUSINESSUNIT", "S"}, {"RISKTHRESHOLD", "N"},
        {"RISKTHRESHOLDDATE", "T"}, {"REFERRAL", "S"}, {"REFERRALDATE", "T"},
        {"COMPANYPHONE", "S"}, {"COMPANYEMPLOYEES", "N"}, {"JOBTITLE", "S"},
        {"JOBFUNCTION", "S"}, {"ADDRESSSTATUS", "S"}, {"PTCAPS", "S"}, {"BVKEY", "S"},
        {"SECURITYQUESTION", "S"}, {"SECURITYANSWER", "S"}, {"PIN", "S"}, {"PARTNER", "S"},
        {"PHONEMAKE", "S"}, {"NETWORK", "S"}, {"ALTERNATIVECONTACTNUMBER", "S"},
        {"WANTSO2MARKETING", "S"}, {"WANTSOTHERMARKETING", "S"}, {"CREDITVETPASSED", "S"},
        {"CREDITVETDATE", "T"}, {"STATUSUPDATEDBY", "S"}, {"STATUSUPDATEDTM", "T"},
        {"REMINDCODE", "S"}, {"REMINDCOUNT", "N"}, {"REMINDDATE", "S"},
        {"ATTRIBUTE1", "S"}, {"ATTRIBUTE2", "S"}, {"ATTRIBUTE3", "S"}, {"ATTRIBUTE4", "S"},
        {"ATTRIBUTE5", "S"}, {"ATTRIBUTE6", "S"}, {"ATTRIBUTE7", "S"}, {"ATTRIBUTE8", "S"},
        {"ATTRIBUTE9", "S"}, {"ATTRIBUTE10", "S"}, {"ATTRIBUTE11", "S"}, {"ATTRIBUTE12", "S"},
        {"ATTRIBUTE13", "S"}, {"ATTRIBUTE14", "S"}, {"ATTRIBUTE15", "S"}, {"HASHADROLE", "S"},
        {"HASBEENBILLINGCONTACT", "S"}, {"OWNINGBUSINESSDIVISION", "S"},
        {"REGISTRATIONTYPE", "S"}, {"SECTOR", "S"}, {"ISESMECUSTOMER", "S"},
        {"COMPANYREGNUMBER", "S"}, {"ACCOUNTMANAGERNAME", "S"}, {"ACCOUNTMANAGEREMAIL", "S"},
        {"PASSWORD", "B"}, {"LEVEL2PASSWORD", "B"}, {"O2ID", "S"}, {"O2BFID", "N"},
        {"MSISDNVALIDATIONDATE", "T"}, {"SOURCE", "S"},
    };

    /** Geneva account columns: cursor name, GENEVAACCOUNT column, kind. */
    private static final String[][] ACCOUNT_COLUMNS = {
        {"BILLING_ACCOUNTID", "ACCOUNTID", "N"}, {"GENEVAACCOUNTID", "GENEVAACCOUNTID", "S"},
        {"GENEVAACCOUNTNAME", "GENEVAACCOUNTNAME", "S"}, {"ACCOUNTTYPE", "ACCOUNTTYPE", "S"},
    };

    /** Role columns: cursor name, CUSTOMERROLE column, kind. */
    private static final String[][] ROLE_COLUMNS = {
        {"CUSTOMERROLEID", "CUSTOMERROLEID", "N"}, {"ROLETYPE", "ROLETYPE", "S"},
        {"CREATEDDTM", "CREATEDDTM", "T"}, {"CREATEDBY", "CREATEDBY", "N"},
        {"COMPANYCUSTNUM", "COMPANYCUSTNUM", "N"}, {"ROLEATTR1", "ROLEATTR1", "S"},
        {"ROLEATTR2", "ROLEATTR2", "S"}, {"ROLEATTR3", "ROLEATTR3", "S"},
        {"ROLEATTR4", "ROLEATTR4", "S"}, {"ROLEATTR5", "ROLEATTR5", "S"},
    };

    /** Broadband columns: cursor name, BB_ACCOUNT_DETAILS (or BB_PACKAGE_TYPE) column, kind. */
    private static final String[][] BROADBAND_COLUMNS = {
        {"BROADBANDACCOUNTID", "BROADBANDACCOUNTID", "N"}, {"ACCOUNTTYPEID", "ACCOUNTTYPEID", "N"},
        {"BBPACKAGETYPEDESCRIPTION", "BBPACKAGETYPEDESCRIPTION", "S"},
        {"BB_STATUS", "STATUS", "S"}, {"EMAILADDRESS", "EMAILADDRESS", "S"},
        {"ACTIVATEDDATE", "ACTIVATEDDATE", "T"}, {"CEASEDDATE", "CEASEDDATE", "T"},
        {"ORDEREDDATE", "ORDEREDDATE", "T"}, {"PARTIALORDERDATE", "PARTIALORDERDATE", "T"},
        {"TERMINATEDDATE", "TERMINATEDDATE", "T"}, {"PRIMARYCUSTNUM", "PRIMARYCUSTNUM", "N"},
        {"DISCOUNTELIGIBILITY", "DISCOUNTELIGIBILITY", "S"},
    };

    /** Billing MSISDN columns: cursor name, MSISDN column, kind. */
    private static final String[][] MSISDN_COLUMNS = {
        {"BILLINGID", "MSISDNID", "N"}, {"BILLINGCUSTNUM", "CUSTNUM", "N"},
        {"BILLINGMSISDN", "MSISDN", "S"}, {"BILLINGSTATUS", "STATUS", "S"},
        {"SERVICESTATUS", "SERVICESTATUS", "S"}, {"BILLINGMSISDNTYPE", "MSISDNTYPE", "S"},
        {"BILLINGACCOUNTID", "ACCOUNTID", "N"},
    };

    /** Barred MSISDN columns: cursor name, BARREDMSISDN column, kind. */
    private static final String[][] BARRED_COLUMNS = {
        {"BMSISDN", "MSISDN", "S"}, {"BARREDREASON", "REASON", "S"},
        {"BARREDDATE", "CREATEDDATE", "T"},
    };

    /** Identity columns: cursor name, USER_IDENTITY_LINK / USER_IDENTITY column, kind. */
    private static final String[][] IDENTITY_COLUMNS = {
        {"IDENTITY_ID", "IDENTITY_ID", "S"}, {"LABEL", "LABEL", "S"}, {"LINKID", "LINKID", "N"},
        {"USERNAME", "USERNAME", "S"}, {"DEFAULT_ACCOUNT", "DEFAULT_ACCOUNT", "N"},
        {"EMAIL_VALIDATED", "EMAIL_VALIDATED", "S"},
    };

    private CustomerSearchPackage()
    {
    }

    /**
     * get_custdetails: the matching accounts with their details, as a cursor (CachedRowSet).
     */
    public static Object getCustDetails(Connection conn, BigDecimal custnum, String msisdn,
                                        String id, String forename, String lastname,
                                        byte[] password, String postcode, String identityId,
                                        BigDecimal o2bfid, BigDecimal maxrows, String match,
                                        String namespace, Integer debug, Integer returnOrphaned)
        throws SQLException
    {
        boolean log = debug != null && debug.intValue() == 1;
        boolean identityNamespace = "IDENTITY".equalsIgnoreCase(namespace);
        String[] codes = (match == null) ? new String[0] : match.split("\\|");

        if (identityId != null && !exists(conn,
                "SELECT 1 FROM USER_IDENTITY WHERE IDENTITY_ID = ?", identityId)) {
            throw new SQLException("ORA-20001: no identity " + identityId,
                                   ORACLE_USER_ERROR_STATE, INVALID_IDENTITY);
        }

        // The matching accounts.
        StringBuilder sql = new StringBuilder("SELECT c.CUSTNUM FROM CUSTOMER c WHERE 1 = 1");
        List<Object> params = new ArrayList<Object>();
        criterion(sql, params, "c.CUSTNUM", code(codes, 0), custnum);
        criterion(sql, params, "c.MSISDN", code(codes, 1), msisdn);
        if (id != null) {
            if (identityNamespace) {
                sql.append(" AND c.CUSTNUM IN (SELECT l.CUSTNUM FROM USER_IDENTITY_LINK l"
                    + " JOIN USER_IDENTITY i ON i.IDENTITY_ID = l.IDENTITY_ID WHERE 1 = 1");
                criterion(sql, params, "i.USERNAME", code(codes, 2), id);
                sql.append(")");
            }
            else {
                criterion(sql, params, "c.ID", code(codes, 2), id);
            }
        }
        criterion(sql, params, "c.FORENAME", code(codes, 3), forename);
        criterion(sql, params, "c.LASTNAME", code(codes, 4), lastname);
        criterion(sql, params, "c.PASSWORD", code(codes, 5), password);
        criterion(sql, params, "c.POSTCODE", code(codes, 6), postcode);
        if (identityId != null) {
            sql.append(" AND c.CUSTNUM IN (SELECT l.CUSTNUM FROM USER_IDENTITY_LINK l WHERE 1 = 1");
            criterion(sql, params, "l.IDENTITY_ID", code(codes, 7), identityId);
            sql.append(")");
        }
        criterion(sql, params, "c.O2BFID", code(codes, 8), o2bfid);
        sql.append(" ORDER BY c.CUSTNUM");
        if (log) {
            LOG.info("get_custdetails: " + sql + " " + params);
        }
        Set<BigDecimal> accounts = new LinkedHashSet<BigDecimal>();
        for (Map<String, Object> row : rows(conn, sql.toString(), params)) {
            accounts.add(number(row.get("CUSTNUM")));
        }

        // The identity of each account; in the identity namespace every account of a matching
        // identity is returned, and orphaned accounts only when asked for.
        Map<BigDecimal, Map<String, Object>> links = new HashMap<BigDecimal, Map<String, Object>>();
        if (identityNamespace) {
            Set<BigDecimal> expanded = new LinkedHashSet<BigDecimal>();
            for (BigDecimal account : accounts) {
                Map<String, Object> link = link(conn, account);
                if (link == null) {
                    if (returnOrphaned != null && returnOrphaned.intValue() == 1) {
                        expanded.add(account);
                    }
                    continue;
                }
                for (Map<String, Object> other : rows(conn,
                        "SELECT CUSTNUM FROM USER_IDENTITY_LINK WHERE IDENTITY_ID = ? ORDER BY CUSTNUM",
                        list(link.get("IDENTITY_ID")))) {
                    expanded.add(number(other.get("CUSTNUM")));
                }
            }
            accounts = expanded;
        }
        for (BigDecimal account : accounts) {
            links.put(account, link(conn, account));
        }

        if (maxrows != null && maxrows.signum() > 0 && accounts.size() > maxrows.intValue()) {
            throw new SQLException("ORA-20002: " + accounts.size() + " accounts match, more than "
                                   + maxrows, ORACLE_USER_ERROR_STATE, MAXROWS_EXCEEDED);
        }

        // Accounts of one identity next to each other, identities in order, orphans last.
        List<BigDecimal> ordered = new ArrayList<BigDecimal>(accounts);
        final Map<BigDecimal, Map<String, Object>> byAccount = links;
        ordered.sort((a, b) -> {
            String ia = identity(byAccount.get(a));
            String ib = identity(byAccount.get(b));
            if (ia == null ? ib != null : !ia.equals(ib)) {
                if (ia == null) {
                    return 1;
                }
                if (ib == null) {
                    return -1;
                }
                return ia.compareTo(ib);
            }
            return a.compareTo(b);
        });

        SimpleResultSet out = new SimpleResultSet();
        addColumns(out, CUSTOMER_COLUMNS, 0, 1);
        addColumns(out, ACCOUNT_COLUMNS, 0, 2);
        addColumns(out, BROADBAND_COLUMNS, 0, 2);
        addColumns(out, ROLE_COLUMNS, 0, 2);
        addColumns(out, MSISDN_COLUMNS, 0, 2);
        addColumns(out, BARRED_COLUMNS, 0, 2);
        addColumns(out, IDENTITY_COLUMNS, 0, 2);

        for (BigDecimal account : ordered) {
            addAccountRows(conn, out, account, links.get(account));
        }

        // Every row is read into memory before the function returns. An Oracle REF CURSOR instead
        // fetches its rows from the server as the caller reads them, so a large search costs
        // memory here at once.
        CachedRowSet cursor = RowSetProvider.newFactory().createCachedRowSet();
        cursor.populate(out);
        return cursor;
    }

    /** The rows of one account. */
    private static void addAccountRows(Connection conn, SimpleResultSet out, BigDecimal account,
                                       Map<String, Object> link)
        throws SQLException
    {
        List<Object> key = list(account);
        List<Map<String, Object>> customer = rows(conn, "SELECT * FROM CUSTOMER WHERE CUSTNUM = ?", key);
        if (customer.isEmpty()) {
            return;
        }
        Map<String, Object> cust = customer.get(0);

        // Roles with their Geneva accounts, then the account's own Geneva accounts no role names.
        List<Map<String, Object>> roles = new ArrayList<Map<String, Object>>();
        Set<Object> accountIds = new LinkedHashSet<Object>();
        for (Map<String, Object> role : rows(conn,
                "SELECT r.*, g.GENEVAACCOUNTID, g.GENEVAACCOUNTNAME, g.ACCOUNTTYPE, g.ACCOUNTID AS G_ACCOUNTID"
                + " FROM CUSTOMERROLE r LEFT JOIN GENEVAACCOUNT g ON g.ACCOUNTID = r.ACCOUNTID"
                + " WHERE r.CUSTNUM = ? ORDER BY r.CUSTOMERROLEID", key)) {
            // The account comes from the join, so a dangling ACCOUNTID gives no account.
            role.put("ACCOUNTID", role.get("G_ACCOUNTID"));
            if (role.get("ACCOUNTID") != null) {
                accountIds.add(number(role.get("ACCOUNTID")));
            }
            roles.add(role);
        }
        for (Map<String, Object> geneva : rows(conn,
                "SELECT * FROM GENEVAACCOUNT WHERE CUSTNUM = ? ORDER BY ACCOUNTID", key)) {
            if (!accountIds.contains(number(geneva.get("ACCOUNTID")))) {
                roles.add(geneva);
            }
        }
        List<Map<String, Object>> broadband = rows(conn,
            "SELECT b.*, p.BBPACKAGETYPEDESCRIPTION FROM BB_ACCOUNT_DETAILS b"
            + " LEFT JOIN BB_PACKAGE_TYPE p ON p.BBPACKAGETYPEID = b.BBPACKAGETYPEID"
            + " WHERE b.CUSTNUM = ? ORDER BY b.BROADBANDACCOUNTID", key);
        List<Map<String, Object>> msisdns = rows(conn,
            "SELECT * FROM MSISDN WHERE CUSTNUM = ? ORDER BY MSISDNID", key);
        List<Map<String, Object>> barred = rows(conn,
            "SELECT b.* FROM BARREDMSISDN b WHERE b.MSISDN = ? OR b.MSISDN IN"
            + " (SELECT m.MSISDN FROM MSISDN m WHERE m.CUSTNUM = ?) ORDER BY b.MSISDN",
            list(cust.get("MSISDN"), account));

        int count = Math.max(1, Math.max(Math.max(roles.size(), broadband.size()),
                                         Math.max(msisdns.size(), barred.size())));
        for (int i = 0; i < count; i++) {
            List<Object> row = new ArrayList<Object>();
            addValues(row, CUSTOMER_COLUMNS, cust, 0);
            Map<String, Object> role = item(roles, i);
            addValues(row, ACCOUNT_COLUMNS, role, 1);
            addValues(row, BROADBAND_COLUMNS, item(broadband, i), 1);
            // A Geneva account with no role carries no role columns.
            addValues(row, ROLE_COLUMNS, role != null && role.containsKey("CUSTOMERROLEID") ? role : null, 1);
            addValues(row, MSISDN_COLUMNS, item(msisdns, i), 1);
            addValues(row, BARRED_COLUMNS, item(barred, i), 1);
            addValues(row, IDENTITY_COLUMNS, link, 1);
            out.addRow(row.toArray());
        }
    }

    /** The identity link (joined with its identity) of an account, or null. */
    private static Map<String, Object> link(Connection conn, BigDecimal account) throws SQLException
    {
        List<Map<String, Object>> found = rows(conn,
            "SELECT l.*, i.USERNAME, i.DEFAULT_ACCOUNT, i.EMAIL_VALIDATED FROM USER_IDENTITY_LINK l"
            + " JOIN USER_IDENTITY i ON i.IDENTITY_ID = l.IDENTITY_ID WHERE l.CUSTNUM = ?",
            list(account));
        return found.isEmpty() ? null : found.get(0);
    }

    private static String identity(Map<String, Object> link)
    {
        return (link == null || link.get("IDENTITY_ID") == null) ? null : link.get("IDENTITY_ID").toString();
    }

    /** Adds "AND column op ?" for a non-null value; E equal, L LIKE, W LIKE ignoring spaces and case. */
    private static void criterion(StringBuilder sql, List<Object> params, String column, String code,
                                  Object value)
    {
        if (value == null) {
            return;
        }
        if ("L".equals(code)) {
            sql.append(" AND ").append(column).append(" LIKE ?");
        }
        else if ("W".equals(code)) {
            sql.append(" AND REPLACE(UPPER(").append(column).append("), ' ', '')")
               .append(" LIKE REPLACE(UPPER(?), ' ', '')");
        }
        else {
            sql.append(" AND ").append(column).append(" = ?");
        }
        params.add(value);
    }

    private static String code(String[] codes, int index)
    {
        return index < codes.length ? codes[index].trim().toUpperCase() : "E";
    }

    private static boolean exists(Connection conn, String sql, Object value) throws SQLException
    {
        return !rows(conn, sql, list(value)).isEmpty();
    }

    /** Runs a query and returns its rows as upper-case column name -> value maps. */
    private static List<Map<String, Object>> rows(Connection conn, String sql, List<Object> params)
        throws SQLException
    {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            for (int i = 0; i < params.size(); i++) {
                ps.setObject(i + 1, params.get(i));
            }
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new HashMap<String, Object>();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    String name = md.getColumnLabel(c).toUpperCase();
                    // A later column of the same name (e.g. from a join) does not hide a value.
                    Object value = rs.getObject(c);
                    if (value != null || !row.containsKey(name)) {
                        row.put(name, value);
                    }
                }
                result.add(row);
            }
            rs.close();
        }
        finally {
            ps.close();
        }
        return result;
    }

    private static List<Object> list(Object... values)
    {
        List<Object> result = new ArrayList<Object>();
        for (Object value : values) {
            result.add(value);
        }
        return result;
    }

    private static Map<String, Object> item(List<Map<String, Object>> items, int index)
    {
        return index < items.size() ? items.get(index) : null;
    }

    /** Declares the cursor columns of one group; nameAt/kindAt index the group's rows. */
    private static void addColumns(SimpleResultSet out, String[][] columns, int nameAt, int kindAt)
    {
        for (String[] column : columns) {
            switch (column[kindAt].charAt(0)) {
                case N:
                    out.addColumn(column[nameAt], Types.NUMERIC, 38, 0);
                    break;
                case T:
                    out.addColumn(column[nameAt], Types.TIMESTAMP, 26, 6);
                    break;
                case B:
                    out.addColumn(column[nameAt], Types.VARBINARY, 2000, 0);
                    break;
                default:
                    out.addColumn(column[nameAt], Types.VARCHAR, 4000, 0);
            }
        }
    }

    /** Appends the group's values taken from source (all NULL for a null source). */
    private static void addValues(List<Object> row, String[][] columns, Map<String, Object> source,
                                  int sourceAt)
    {
        int kindAt = columns[0].length - 1;
        for (String[] column : columns) {
            Object value = (source == null) ? null : source.get(column[sourceAt]);
            row.add(convert(value, column[kindAt].charAt(0)));
        }
    }

    private static Object convert(Object value, char kind)
    {
        if (value == null) {
            return null;
        }
        switch (kind) {
            case N:
                return number(value);
            case T:
                if (value instanceof Timestamp) {
                    return value;
                }
                if (value instanceof java.util.Date) {
                    return new Timestamp(((java.util.Date) value).getTime());
                }
                if (value instanceof java.time.LocalDateTime) {
                    return Timestamp.valueOf((java.time.LocalDateTime) value);
                }
                if (value instanceof java.time.LocalDate) {
                    return Timestamp.valueOf(((java.time.LocalDate) value).atStartOfDay());
                }
                return Timestamp.valueOf(value.toString());
            case B:
                return (value instanceof byte[]) ? value : value.toString().getBytes();
            default:
                if (value instanceof java.sql.Clob) {
                    try {
                        java.sql.Clob clob = (java.sql.Clob) value;
                        return clob.getSubString(1, (int) clob.length());
                    }
                    catch (SQLException e) {
                        return null;
                    }
                }
                return value.toString();
        }
    }

    private static BigDecimal number(Object value)
    {
        if (value == null) {
            return null;
        }
        return (value instanceof BigDecimal) ? (BigDecimal) value : new BigDecimal(value.toString().trim());
    }
}
