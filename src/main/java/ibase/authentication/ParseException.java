/*
 * Signals a token that fails signature or expiry verification.
 */
package ibase.authentication;

public class ParseException extends UnauthorizedException {
	public ParseException(String message) {
		super(message);
	}
}
