/*
 * Part of the backend replacement (see StubServer): shops near a position (FIND).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Find {
	/** How far a shop may be and still count as near, in km. */
	static final double RADIUS_KM = 50;

	static void register(final StubServer s) {
		// The shops within RADIUS_KM of lat/lng, nearest first, at most page_limit; none without a position.
		s.route("find/shops", call -> {
			List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
			double lat, lng;
			try {
				lat = Double.parseDouble(call.param("lat"));
				lng = Double.parseDouble(call.param("lng"));
			} catch (NumberFormatException e) {
				return near;
			}
			for (Map<String, Object> shop : s.table("shops")) {
				double km = StubServer.km(lat, lng, Double.parseDouble((String) shop.get("lat")), Double.parseDouble((String) shop.get("lng")));
				if (km <= RADIUS_KM) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (String field : new String[] { "shopid", "isauthority", "reco", "star", "iscbc", "sellnum", "title",
							"picurl", "lng", "lat", "address" }) {
						row.put(field, shop.get(field));
					}
					row.put("km", km);
					row.put("distancestring", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
					near.add(row);
				}
			}
			near.sort((a, b) -> Double.compare((Double) a.get("km"), (Double) b.get("km")));
			int limit = call.intParam("page_limit", 50);
			near = new ArrayList<Map<String, Object>>(near.subList(0, Math.min(Math.max(limit, 0), near.size())));
			for (Map<String, Object> row : near) {
				row.remove("km");
			}
			return near;
		});
	}

}
