import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import oracle.sql.CLOB;

public class JdbcOraWrapperUtil {
    
    /** You should use this to ensure that a string is converted to a 
     * CLOB and another as a VARCHAR2, if needed.
     */
    public static boolean useClob(String str) {
        if (str != null) {
            byte[] bytes = str.getBytes();
            // The limit counts bytes in the platform default charset, not characters: 2000
            // characters of two bytes each give 4000 bytes and return false, while 2001 give 4002
            // and return true.
            if ((bytes != null) && (bytes.length > 4000)) {
                return true;
            }
        }

        return false;
    }

    /** This is required to create a CLOB instance.
     */
    public static Clob createClob(List clobsHolder, Connection con, String str) throws SQLException {
        CLOB clob = null;
        
        boolean bOk = false;
        
        try {
            clob = CLOB.createTemporary(con, true, CLOB.DURATION_SESSION);

            clob.open(CLOB.MODE_READWRITE);

            BufferedWriter bw = new BufferedWriter(clob.getCharacterOutputStream());

            try {
                bw.write(str, 0, str.length());
                // Closing flushes the buffered text into the clob before it is registered.
                bw.close();
            } catch (IOException e) {
                throw (SQLException) new SQLException(e.getMessage()).initCause(e);
            }

            synchronized(clobsHolder) {
                clobsHolder.add(clob);
                // bOk is set only after the add succeeds, so if adding throws, the finally block
                // frees the clob instead of leaking it.
                bOk = true;
            }
        } finally {
            // Free the temporary clob if it was not registered in the holder
            if (!bOk && (clob != null)) {
                try {
                    CLOB.freeTemporary(clob);
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }

                clob = null;
            }
        }

        return clob;
    }

    /** Placed in your clob list, you must use closeClobs method 
     * to complete the statement, in a finally tag.
     */
    public static void closeClobs(List clobsHolder) {
        // Free every temporary clob held in the list
        synchronized(clobsHolder) {
            for (Iterator iterTmpClobs = clobsHolder.iterator(); iterTmpClobs.hasNext(); ) {
                CLOB clob = (CLOB) iterTmpClobs.next();
                try {
                    // A failure on one clob is printed and the loop goes on, so the remaining
                    // clobs are still freed.
                    clob.freeTemporary();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }

            // Clearing after freeing keeps a later call from freeing the same clobs again.
            clobsHolder.clear();
        }
    }
    
    /** This should be used to retrieve a clob.
     */
    public static String retrieveClob(Clob clob) throws SQLException {
        if (clob == null) {
            return null;
        }

        Reader reader = clob.getCharacterStream();

        StringWriter sw = new StringWriter((int) clob.length());

        char[] cbuf = new char[10 * 1024];
        int read = 0;
        
        try (reader) {
            while ((read = reader.read(cbuf)) > -1) {
                sw.write(cbuf, 0, read);
            }

            sw.close();
        } catch (IOException e) {
            throw (SQLException) new SQLException(e.getMessage()).initCause(e);
        }

        return sw.toString();
    }
}
