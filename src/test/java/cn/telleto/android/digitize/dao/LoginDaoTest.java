/*
 * Tests LoginDao's stored login. A saved login more than fifteen days old loads as null and leaves
 * AccountStore's user name empty. Replacing the login also clears the saved order id, and deleting
 * it removes exactly one row. login() builds an AccountInfo whose remainingDays field carries the
 * login time in milliseconds as text; that is the value the age test sets sixteen days in the
 * past.
 */
package cn.telleto.android.digitize.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.telleto.android.digitize.account.AccountInfo;
import cn.telleto.android.digitize.data.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginDaoTest {

    @Before
    public void createTables() {
        DatabaseTool.initAllDatabases();
        DatabaseTool.createAllTables();
    }

    /** The account as ServerBusiness fills it after a login at the given time. */
    private static AccountInfo login(String name, String uid, long loginTime) {
        AccountInfo info = new AccountInfo();
        info.userName = name;
        info.uid = uid;
        info.auth = "auth-" + uid;
        info.loginType = "4";
        info.sessionToken = "";
        info.bindPhone = "13800000000";
        // The login time as a decimal string of milliseconds, e.g. the current time minus
        // 1382400000 in the expiry test.
        info.remainingDays = "" + loginTime;
        info.isBuy = 0;
        return info;
    }

    @Test
    public void loginOlderThanFifteenDaysIsCleared() {
        // 16 × 24 × 60 × 60 × 1000 = 1,382,400,000 ms, one day past the fifteen-day limit the test
        // expects to clear.
        long sixteenDays = 16L * 24 * 60 * 60 * 1000;
        LoginDao.saveUserInfo(login("alice", "42", System.currentTimeMillis() - sixteenDays));

        assertNull(LoginDao.loadUserInfo());
        assertEquals("", AccountStore.getUserName());
    }

    @Test
    public void newLoginReplacesTheOldOneAndDropsTheOrder() {
        LoginDao.saveUserInfo(login("alice", "42", System.currentTimeMillis()));
        // saveOrderInfo reports success as true; getOrderId then returns the stored id.
        assertTrue(LoginDao.saveOrderInfo("order-1", "order_id"));
        assertEquals("order-1", LoginDao.getOrderId());

        assertTrue(LoginDao.replaceUserInfo(login("bob", "43", System.currentTimeMillis())));
        assertEquals("bob", LoginDao.loadUserInfo().userName);
        // After a replace, the order id reads as an empty string, not null.
        assertEquals("", LoginDao.getOrderId());

        // deleteUserInfo returns the number of rows removed; it is 1 because the replace left a
        // single login.
        assertEquals(1, LoginDao.deleteUserInfo());
        assertNull(LoginDao.loadUserInfo());
    }
}
