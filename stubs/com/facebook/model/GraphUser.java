// Stand-in for the Facebook SDK 3.x GraphUser (sign-in service, not rebuilt): a user's id, name
// and, when given, email.
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

public class GraphUser {

    private final Map<String, Object> map = new HashMap<String, Object>();

    /** email may be null, as when the user did not grant the email permission. */
    public GraphUser(String id, String name, String email) {
        map.put("id", id);
        map.put("name", name);
        if (email != null) {
            map.put("email", email);
        }
    }

    public String getId() {
        return (String) map.get("id");
    }

    public String getName() {
        return (String) map.get("name");
    }

    public Map<String, Object> asMap() {
        return map;
    }
}
