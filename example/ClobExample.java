/*
 * Reads each file named in the arguments and prints its length and whether useClob sends it as a
 * CLOB. Each such CLOB is created in the session, read back and compared with the file text, and
 * every CLOB recorded in the shared holder list is passed to closeClobs at the end.
 */
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The caller's part: each file goes as a VARCHAR2 or a CLOB. */
public class ClobExample {
    public static void main(String[] args) throws Exception {
        OracleSessionStandIn session = new OracleSessionStandIn();
        List holder = new ArrayList();
        try {
            for (String path : args) {
                String text = Files.readString(Paths.get(path));
                String kind = "VARCHAR2";
                if (JdbcOraWrapperUtil.useClob(text)) {
                    String back = JdbcOraWrapperUtil.retrieveClob(
                            JdbcOraWrapperUtil.createClob(holder, session.connection(), text));
                    kind = "CLOB, read back " + (text.equals(back) ? "the same" : "different");
                }
                System.out.println(path + ": " + text.length() + " characters, " + kind);
            }
        } finally {
            // This sits in finally so that CLOBs made before a failed file read are still closed.
            JdbcOraWrapperUtil.closeClobs(holder);
        }
        System.out.println("temporary CLOBs left: " + session.temporaryClobs());
    }
}
