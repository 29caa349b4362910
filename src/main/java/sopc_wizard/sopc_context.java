package sopc_wizard;

import java.util.HashMap;

////////////////////////////////////////////////
//
// Variables of a wizard (SCRIPT: the command being run).
// A context without a parent is its own root.
//
////////////////////////////////////////////////

public class sopc_context
{
  /**
   * Only the root context is held, so get_root_context always returns this context.
   */
  HashMap<String, Object> m_vars = new HashMap<String, Object>();

  public sopc_context get_root_context() {return this;}
  public void set_var_node(String name, Object value)
  {
    m_vars.put(name, value);
  }
}
