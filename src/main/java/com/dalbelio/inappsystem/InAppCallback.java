/*
 * Callback base whose three overloads each throw NullPointerException unless a subclass overrides
 * them. Calling an overload the receiver never overrode fails at once instead of dropping the
 * result without notice.
 */
package com.dalbelio.inappsystem;

import java.util.HashMap;

public class InAppCallback
{
    public void       callback(HashMap<String, Object> args) { throw new NullPointerException("not overloaded used callback \"call(java.util.HashMap<String, Object> args)\"");        }
    public void       callback(String args)                  { throw new NullPointerException("not overloaded used callback \"call(void)\"");        }

    public void callback(HashMap<String, String> map, long opaque, boolean success)
    { throw new NullPointerException("not overloaded used callback \"call(java.util.HashMap<String, Object> args)\""); }
}
