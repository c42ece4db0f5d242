/*
 * Keeps users and passwords in two in-memory maps keyed by login, and signs JWTs with HMAC-SHA256
 * using the secret from authentication.properties. A token sent by email is turned by
 * acceptNewUser into a guest user, acceptNewPassword then stores a password for that login, and
 * login checks it. The same properties configure the mail session.
 */
package ibase.authentication;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.*;
import ibase.common.User;
import jakarta.mail.*;
import jakarta.mail.internet.MimeMessage;

import java.io.IOException;
import java.util.*;

/** Сервис в памяти. */
public class AuthenticationServiceImpl implements AuthenticationService {

	/**
	 * Loaded once in the constructor; it supplies the JWT secret, the support address and the mail
	 * session settings.
	 */
	private final Properties settings = new Properties();
	private final Algorithm algorithm;
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, String> passwords = new HashMap<>();

	public AuthenticationServiceImpl() throws IOException {
		settings.load(getClass().getResourceAsStream("/authentication.properties"));
		algorithm = Algorithm.HMAC256(settings.getProperty("jwt.secret"));
	}

	public String createToken(String subject, Map<String, Object> claims, Date issuedAt, Date expired) {
		return JWT.create().withPayload(claims).withSubject(subject).withIssuedAt(issuedAt).withExpiresAt(expired).sign(algorithm);
	}

	public String createToken(String subject, Map<String, Object> claims, Date expired) {
		return createToken(subject, claims, new Date(), expired);
	}

	/**
	 * Verification checks the signature and the expiry claim. Every payload claim is copied into
	 * the caller's map, and the subject is returned as the login. Any failure becomes
	 * ParseException, a subtype of UnauthorizedException.
	 */
	public String parserToken(String token, Map<String, Object> updateTokenClaims) throws ParseException {
		try {
			var jwt = JWT.require(algorithm).build().verify(token);
			jwt.getClaims().forEach((name, claim) -> updateTokenClaims.put(name, claim.as(Object.class)));
			return jwt.getSubject();
		} catch (JWTVerificationException e) {
			throw new ParseException(e.getMessage());
		}
	}

	public User login(String login, String password) throws UnauthorizedException {
		// An unknown login has no stored password, so it fails here just like a wrong password.
		if (password == null || !password.equals(passwords.get(login)))
			throw new UnauthorizedException(login);
		return users.get(login);
	}

	public User acceptNewUser(String token) throws UnauthorizedException {
		var claims = new HashMap<String, Object>();
		String login = parserToken(token, claims);
		User user = new User(UUID.randomUUID().toString(), (String) claims.get(USER_NAME), login, (List<String>) claims.get(USER_EMAILS), List.of(GUEST_ROLE_ID));
		// putIfAbsent rejects a second registration under the same login and leaves the first user
		// unchanged.
		if (users.putIfAbsent(login, user) != null)
			throw new UnauthorizedException(login);
		return user;
	}

	public User updateUser(User user) throws UnauthorizedException {
		// replace succeeds only for an existing login, and the given record is stored as is.
		if (users.replace(user.login(), user) == null)
			throw new UnauthorizedException(user.login());
		return user;
	}

	public void validateRequestByEmail(String userEmail, String token) {
		send(userEmail, "Подтверждение учетной записи", token);
	}

	public User acceptNewPassword(String token, String password) throws UnauthorizedException {
		String login = parserToken(token, new HashMap<>());
		// For an unknown login no password is stored, so the login call below throws.
		if (users.containsKey(login))
			passwords.put(login, password);
		return login(login, password);
	}

	public void notifySupport(String message) {
		send(settings.getProperty("support.email"), "Сообщение в поддержку", message);
	}

	private void send(String to, String subject, String text) {
		try {
			var message = new MimeMessage(Session.getInstance(settings));
			message.setRecipients(Message.RecipientType.TO, to);
			message.setSubject(subject, "UTF-8");
			message.setText(text, "UTF-8");
			Transport.send(message);
		} catch (MessagingException e) {
			// Mail failures reach callers unchecked, outside the declared exceptions.
			throw new RuntimeException(e);
		}
	}
}
