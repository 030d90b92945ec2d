/*
 * Part of the backend replacement (see StubServer): the Me tab lists (messages, points, coupons, collections).
 */
package stubserver;

class Mine {
	static void register(final StubServer s) {
	}
}
