// Stand-in for the Facebook SDK 3 GraphUser: a Facebook profile held as a map (keys "id", "name", "birthday", "email", ...).
package com.facebook.model;

import java.util.Map;

public class GraphUser {
    private final Map<String, Object> map;

    public GraphUser(Map<String, Object> map) { this.map = map; }

    public String getId() { return (String) map.get("id"); }
    public String getName() { return (String) map.get("name"); }
    public String getBirthday() { return (String) map.get("birthday"); }
    public Object getProperty(String name) { return map.get(name); }
    public Map<String, Object> asMap() { return map; }
}
