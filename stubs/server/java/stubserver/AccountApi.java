/* Stand-in server paths of one area of the app (see StubServer). */
package stubserver;

class AccountApi {
    static void register(StubServer s) {
    }
}
