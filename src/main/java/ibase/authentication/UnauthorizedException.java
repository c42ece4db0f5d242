/*
 * Checked failure for bad credentials, duplicate logins or unknown logins.
 */
package ibase.authentication;

public class UnauthorizedException extends Exception {
	public UnauthorizedException(String message) {
		super(message);
	}
}
