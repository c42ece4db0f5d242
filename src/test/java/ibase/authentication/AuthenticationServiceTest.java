/*
 * Runs one registration flow end to end against a GreenMail SMTP server. A token is mailed,
 * accepted as a guest user, given a password and used to log in. The user is then renamed, an
 * expired token is rejected and a support message is checked.
 */
package ibase.authentication;

import static ibase.authentication.AuthenticationService.*;
import static org.junit.Assert.*;

import com.icegreen.greenmail.junit4.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;
import ibase.common.User;
import java.util.*;
import org.junit.*;

public class AuthenticationServiceTest {

	@Rule
	public final GreenMailRule mail = new GreenMailRule(ServerSetupTest.SMTP);

	@Test
	public void jobs() throws Exception {
		var service = new AuthenticationServiceImpl();
		var token = service.createToken("ivan", Map.of(USER_NAME, "Ivan", USER_EMAILS, List.of("ivan@mail")), new Date(4000000000000L));
		service.validateRequestByEmail("ivan@mail", token);
		assertEquals(token, mail.getReceivedMessages()[0].getContent());
		var user = service.acceptNewUser(token);
		assertEquals(new User(user.id(), "Ivan", "ivan", List.of("ivan@mail"), List.of(GUEST_ROLE_ID)), user);
		service.acceptNewPassword(token, "secret");
		assertEquals(user, service.login("ivan", "secret"));
		assertThrows(UnauthorizedException.class, () -> service.login("ivan", "wrong"));
		// Only the login must match; login then returns the replaced record.
		service.updateUser(new User(null, "Petr", "ivan", null, null));
		assertEquals("Petr", service.login("ivan", "secret").name());
		// Issued at the epoch and expiring one second later, so verification fails.
		var expired = service.createToken("ivan", Map.of(), new Date(0), new Date(1000));
		assertThrows(ParseException.class, () -> service.parserToken(expired, new HashMap<>()));
		service.notifySupport("help");
		assertEquals("help", mail.getReceivedMessagesForDomain("support@localhost")[0].getContent());
	}
}
