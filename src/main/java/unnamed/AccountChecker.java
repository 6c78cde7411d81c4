/*
 * Passes an account that is valid and either permanent or with an expiry later than now; the
 * expiry is parsed only for accounts that are not permanent.
 */
package unnamed;

/** Whether an account may be used now: valid, and permanent or not yet expired. */
public final class AccountChecker {
    private AccountChecker() {
    }

    public static boolean check(AccountInfo accountInfo) {
        return accountInfo.isValid()
                && (accountInfo.isPermanent() || TimeUtil.parseMillis(accountInfo.getExpireDate()) > System.currentTimeMillis());
    }
}
