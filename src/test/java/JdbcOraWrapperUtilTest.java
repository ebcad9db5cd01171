/*
 * Tests JdbcOraWrapperUtil against a fresh in-memory Oracle session for each test, using the
 * session's count of unfreed temporary CLOBs to show that closeClobs and a failed createClob leave
 * none behind.
 */
import static org.junit.Assert.*;

import java.sql.Clob;
import java.util.ArrayList;
import java.util.List;

import oracle.sql.CLOB;
import org.junit.Test;

public class JdbcOraWrapperUtilTest {
    private final OracleSessionStandIn session = new OracleSessionStandIn();
    private final List holder = new ArrayList();

    private Clob create(String text) throws Exception {
        return JdbcOraWrapperUtil.createClob(holder, session.connection(), text);
    }

    @Test
    public void useClobOver4000Bytes() {
        assertFalse(JdbcOraWrapperUtil.useClob(null));
        // 4000 single-byte characters sit exactly at the limit and stay false, while one more tips
        // the result to true.
        assertFalse(JdbcOraWrapperUtil.useClob("a".repeat(4000)));
        assertTrue(JdbcOraWrapperUtil.useClob("a".repeat(4001)));
    }

    @Test
    public void createRetrieveAndClose() throws Exception {
        String text = "0123456789".repeat(5000);
        Clob first = create(text);
        Clob second = create("b");
        assertEquals(text, JdbcOraWrapperUtil.retrieveClob(first));
        assertEquals("b", JdbcOraWrapperUtil.retrieveClob(second));
        assertNull(JdbcOraWrapperUtil.retrieveClob(null));
        JdbcOraWrapperUtil.closeClobs(holder);
        assertEquals(0, session.temporaryClobs());
        assertTrue(holder.isEmpty());
    }

    @Test
    public void closeGoesOnPastAFailure() throws Exception {
        CLOB freed = (CLOB) create("a");
        create("b");
        // Freeing one CLOB early makes closeClobs hit an error on it, and the count of zero shows
        // that the second CLOB is still freed.
        freed.freeTemporary();
        JdbcOraWrapperUtil.closeClobs(holder);
        assertEquals(0, session.temporaryClobs());
    }

    @Test(expected = UnsupportedOperationException.class)
    public void createFreesWhenHolderRefuses() throws Exception {
        try {
            // List.of() is immutable, so adding the new CLOB throws UnsupportedOperationException,
            // and the finally block checks that the CLOB was freed anyway.
            JdbcOraWrapperUtil.createClob(List.of(), session.connection(), "a");
        } finally {
            assertEquals(0, session.temporaryClobs());
        }
    }
}
