// Stand-in for the billing part of the app's backend: orders, their pay codes and their state.
// Every order stays unpaid; only a test's own call to markPaid marks one paid.
package backend;

public class Billing {
    Billing(BackendServer server) {
    }
}
