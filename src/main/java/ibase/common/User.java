/*
 * Immutable user record; the service stores and replaces it by login.
 */
package ibase.common;

import java.util.List;

public record User(String id, String name, String login, List<String> emails, List<String> roles) {
}
