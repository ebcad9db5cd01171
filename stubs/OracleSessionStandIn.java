/* A stand-in for an Oracle database session, not the server: it answers the real driver's
 * temporary-CLOB calls and keeps each CLOB's text in memory under its locator. */
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.jdbc.internal.OracleClob;
import oracle.jdbc.internal.OracleConnection;
import oracle.sql.CLOB;
import oracle.sql.ClobDBAccess;

public class OracleSessionStandIn {
    private final Map<String, StringWriter> texts = new HashMap<>();
    private int next;
    private final Connection con = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {OracleConnection.class, ClobDBAccess.class}, (p, m, a) -> answer(p, m.getName(), a));

    public Connection connection() {
        return con;
    }

    /** How many temporary CLOBs are not yet freed. */
    public int temporaryClobs() {
        return texts.size();
    }

    private Object answer(Object con, String name, Object[] a) throws SQLException {
        switch (name) {
            case "physicalConnectionWithin":
            case "createClobDBAccess": return con;
            case "isClosed": return false;
            // Every CLOB answers as temporary here, whereas a real session reports false for a
            // permanent CLOB.
            case "isTemporary": return true;
            case "getChunkSize": return 8132;
            case "decrementTempLobReferenceCount": return 0;
            case "createTemporaryClob":
                byte[] locator = ("lob" + ++next).getBytes();
                texts.put(new String(locator), new StringWriter());
                return new CLOB((OracleConnection) con, locator);
            case "length": return (long) text(a[0]).getBuffer().length();
            case "newReader": return new StringReader(text(a[0]).toString().substring((int) (long) a[2]));
            case "newWriter":
                text(a[0]).getBuffer().setLength((int) (long) a[2] - 1);
                return text(a[0]);
            case "freeTemporary":
                texts.values().remove(text(a[0]));
                return null;
            // Any call not listed above gets null with no error, rather than the answer a real
            // session would give.
            default: return null;
        }
    }

    private StringWriter text(Object clob) throws SQLException {
        StringWriter text = texts.get(new String(((OracleClob) clob).getLocator()));
        if (text == null) {
            throw new SQLException("no such LOB");
        }
        return text;
    }
}
