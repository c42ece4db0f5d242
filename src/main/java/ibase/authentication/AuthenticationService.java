package ibase.authentication;

import ibase.common.ServiceAdapter;
import ibase.common.User;

import java.util.Date;
import java.util.Map;

/**
 * Инкапсулирована логика работы:
 * Управление пользователями.
 * Аутентификация и авторизация пользователей.
 */
public interface AuthenticationService extends ServiceAdapter {

	// Дополнительные поля токена, используемые в приложении
	static final String USER_ID = "USER_ID";
	/**
	 * Fields declared in an interface are always public, static and final, so every class
	 * implementing this service can use these claim keys without qualifying them.
	 */
	static final String USER_NAME = "USER_NAME";
	static final String USER_LOGIN = "USER_LOGIN";
	static final String USER_EMAILS = "USER_EMAILS";
	static final String USER_ROLES = "USER_ROLES";
	/**
	 * The stored string is "VISITOR_ROLE", not the constant's name, so any code reading roles from
	 * a token must compare against this value.
	 */
	static final String GUEST_ROLE_ID = "VISITOR_ROLE";
	
	/**
	 * Создание JSON Web-токена
	 * 
	 * @param subject тема
	 * @param claims данные
	 * @param issuedAt время создания
	 * @param expired время жизни
	 * @return токен
	 */
	public String createToken(String subject, Map<String, Object> claims, Date issuedAt, Date expired) throws UnauthorizedException;
	/**
	 * This overload takes no issue time; which issue time ends up in the token is left to the
	 * implementation.
	 */
	public String createToken( String subject, Map<String, Object> claims, Date expired ) throws UnauthorizedException;
	

	/**
	 * Парсер JSON Web-токена
	 * 
	 * @param updateTokenClaims дополнение и обновление полей установленым значением
	 * @return тема токена
	 */
	public String parserToken( String token, Map<String, Object> updateTokenClaims) throws ParseException;

	/**
	 * Вход пользователя в систему
	 * 
	 * @return пользователь
	 */
	public User login(String login, String password) throws UnauthorizedException;


	/**
	 * Завершение регистрации пользователя
	 * @param token ссылка на регистрацию
	 * @return пользователь
	 * @throws UnauthorizedException
	 */
	public User acceptNewUser( String token ) throws UnauthorizedException;
	

	/**
	 * Обновление данных пользователя
	 */
	public User updateUser( User user ) throws UnauthorizedException;
	

	/**
	 * Подтверждение учетной записи
	 */
	public void validateRequestByEmail(String userEmail, String token);


	/**
	 * Обновление пароля пользователя в связи с полученнем нового токена
	 * @param token ссылка на подтверждение нового пароля
	 * @param password новый пароль
	 */
	public User acceptNewPassword(String token, String password) throws UnauthorizedException;


	/**
	 * Сообщение в поддержку
	 */
	public void notifySupport(String message);



}
