/*
 * Stand-in for WebLogic's weblogic.xml.security.wsse.Security: a WS-Security header (for an
 * optional actor) holding tokens. Only the members the project calls.
 */
package weblogic.xml.security.wsse;

import java.util.ArrayList;
import java.util.List;

public class Security
{
    private final String actor;

    private final List<Token> tokens = new ArrayList<Token>();

    Security(String actor)
    {
        this.actor = actor;
    }

    public void addToken(Token token)
    {
        tokens.add(token);
    }
}
