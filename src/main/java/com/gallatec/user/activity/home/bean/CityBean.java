/*
 * Reply of a city-list call: on top of the ResponseResult fields it carries data, a list of
 * CityData entries, each holding a city id and a display name that are read through getters only.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class CityBean extends ResponseResult {
	private List<CityData> data;

	public class CityData implements Serializable {
		private String cityid;
		private String name;

		public String getCityid() {
			return cityid;
		}

		public String getName() {
			return name;
		}
	}

	public List<CityData> getData() {
		return data;
	}

	public void setData(List<CityData> data) {
		this.data = data;
	}
}
