/*
 * Stand-in for the query object of WebLogic's generated local homes (weblogic.ejb.Query): runs
 * the EJB-QL on the persistence unit into which OpenEJB maps CMP 2 entities (OpenJPA), using the
 * entity manager that OpenEJB's CMP engine itself uses for the bean (its ENC entry
 * "comp/env/openejb/cmp", the JTA entity manager of the CMP persistence unit), so the query sees
 * the changes of the caller's transaction. WebLogic's ORDERBY is read as ORDER BY. find() hands
 * back local EJB objects for entity results; execute() hands back the rows as a CachedRowSet.
 */
package weblogic.ejb.query;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ejb.EntityBean;
import javax.ejb.FinderException;
import javax.naming.NamingException;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import org.apache.openejb.BeanContext;
import org.apache.openejb.core.cmp.cmp2.Cmp2Util;

import weblogic.ejb.Query;

public class EjbQlQuery implements Query
{
    /** Where OpenEJB's CMP engine binds the entity manager in a CMP bean's ENC. */
    private static final String CMP_ENTITY_MANAGER = "comp/env/openejb/cmp";

    private static final String ORDERBY = "ORDERBY";

    private final BeanContext beanContext;

    public EjbQlQuery(BeanContext beanContext)
    {
        this.beanContext = beanContext;
    }

    public Collection find(String ejbql) throws FinderException
    {
        List rows = run(ejbql);
        List found = new ArrayList(rows.size());
        for (Object row : rows) {
            found.add(toLocalObject(row));
        }
        return found;
    }

    public ResultSet execute(String ejbql) throws FinderException
    {
        List rows = run(ejbql);
        try {
            return toRowSet(rows);
        }
        catch (SQLException e) {
            throw finderException("Could not build the result set of " + ejbql, e);
        }
    }

    private List run(String ejbql) throws FinderException
    {
        String jpql = toJpql(ejbql);
        EntityManager em;
        try {
            em = (EntityManager) beanContext.getJndiEnc().lookup(CMP_ENTITY_MANAGER);
        }
        catch (NamingException e) {
            throw finderException("No CMP entity manager for " + beanContext.getDeploymentID(), e);
        }
        try {
            return em.createQuery(jpql).getResultList();
        }
        catch (PersistenceException | IllegalArgumentException e) {
            throw finderException("EJB-QL query failed: " + jpql, e);
        }
    }

    /**
     * WebLogic's EJB-QL writes ORDERBY as one word; JPQL wants ORDER BY. String literals are left
     * as they are.
     */
    static String toJpql(String ejbql)
    {
        StringBuilder jpql = new StringBuilder(ejbql.length() + 1);
        boolean inLiteral = false;
        int i = 0;
        while (i < ejbql.length()) {
            char ch = ejbql.charAt(i);
            if (ch == '\'') {
                inLiteral = !inLiteral;
            }
            else if (!inLiteral && ejbql.regionMatches(true, i, ORDERBY, 0, ORDERBY.length())
                    && (i == 0 || !Character.isJavaIdentifierPart(ejbql.charAt(i - 1)))
                    && (i + ORDERBY.length() == ejbql.length()
                        || !Character.isJavaIdentifierPart(ejbql.charAt(i + ORDERBY.length())))) {
                jpql.append("ORDER BY");
                i += ORDERBY.length();
                continue;
            }
            jpql.append(ch);
            i++;
        }
        return jpql.toString();
    }

    /**
     * An entity of OpenEJB's CMP 2 mapping becomes the local EJB object of its bean; any other
     * value is returned as it is.
     */
    private static Object toLocalObject(Object row)
    {
        if (row instanceof EntityBean) {
            EntityBean bean = (EntityBean) row;
            return Cmp2Util.getEjbProxy(Cmp2Util.getBeanContext(bean.getClass()), bean);
        }
        return row;
    }

    private static ResultSet toRowSet(List rows) throws SQLException
    {
        int columns = 1;
        if (!rows.isEmpty() && rows.get(0) instanceof Object[]) {
            columns = ((Object[]) rows.get(0)).length;
        }

        RowSetMetaDataImpl metaData = new RowSetMetaDataImpl();
        metaData.setColumnCount(columns);
        for (int col = 1; col <= columns; col++) {
            metaData.setColumnName(col, "COLUMN" + col);
            metaData.setColumnType(col, sqlType(firstValue(rows, col, columns)));
        }

        CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
        rowSet.setMetaData(metaData);
        for (Object row : rows) {
            rowSet.moveToInsertRow();
            for (int col = 1; col <= columns; col++) {
                rowSet.updateObject(col, value(row, col, columns));
            }
            rowSet.insertRow();
            rowSet.moveToCurrentRow();
        }
        rowSet.beforeFirst();
        return rowSet;
    }

    private static Object value(Object row, int col, int columns)
    {
        if (columns == 1 && !(row instanceof Object[])) {
            return toLocalObject(row);
        }
        return toLocalObject(((Object[]) row)[col - 1]);
    }

    private static Object firstValue(List rows, int col, int columns)
    {
        for (Object row : rows) {
            Object value = value(row, col, columns);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private static int sqlType(Object value)
    {
        if (value instanceof String) {
            return Types.VARCHAR;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return Types.INTEGER;
        }
        if (value instanceof Long) {
            return Types.BIGINT;
        }
        if (value instanceof BigDecimal) {
            return Types.NUMERIC;
        }
        if (value instanceof Double) {
            return Types.DOUBLE;
        }
        if (value instanceof Float) {
            return Types.REAL;
        }
        if (value instanceof Boolean) {
            return Types.BOOLEAN;
        }
        if (value instanceof java.util.Date) {
            return Types.TIMESTAMP;
        }
        return Types.JAVA_OBJECT;
    }

    private static FinderException finderException(String message, Exception cause)
    {
        FinderException fe = new FinderException(message + ": " + cause.getMessage());
        fe.initCause(cause);
        return fe;
    }
}
