/*
 * Part of the backend replacement (see StubServer): the home tab (cities, banners, home sections, categories, project and shop lists, sign-in).
 */
package stubserver;

class Home {
	static void register(final StubServer s) {
	}
}
