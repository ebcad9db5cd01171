import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UseClobTest {

    /** Up to 4000 bytes go as a VARCHAR2, more need a CLOB. */
    @Test
    public void limitIs4000Bytes() {
        assertFalse(JdbcOraWrapperUtil.useClob(null));
        assertFalse(JdbcOraWrapperUtil.useClob("a".repeat(4000)));
        assertTrue(JdbcOraWrapperUtil.useClob("a".repeat(4001)));
    }
}
