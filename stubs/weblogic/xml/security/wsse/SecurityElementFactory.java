/*
 * Stand-in for WebLogic's weblogic.xml.security.wsse.SecurityElementFactory: makes WS-Security
 * header elements. Only the members the project calls.
 */
package weblogic.xml.security.wsse;

public class SecurityElementFactory
{
    private static final SecurityElementFactory DEFAULT_FACTORY = new SecurityElementFactory();

    public static SecurityElementFactory getDefaultFactory()
    {
        return DEFAULT_FACTORY;
    }

    /** A UsernameToken with the given user name and password. */
    public Token createToken(String username, String password)
    {
        return new Token(username, password);
    }

    /** A security header for the given actor (null: no explicit actor). */
    public Security createSecurity(String actor)
    {
        return new Security(actor);
    }
}
