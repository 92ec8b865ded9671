/*
 * Stand-in for WebLogic's weblogic.xml.security.wsse.Token: a WS-Security UsernameToken (user
 * name and password), made by SecurityElementFactory.createToken.
 */
package weblogic.xml.security.wsse;

public class Token
{
    private final String username;

    private final String password;

    Token(String username, String password)
    {
        this.username = username;
        this.password = password;
    }
}
