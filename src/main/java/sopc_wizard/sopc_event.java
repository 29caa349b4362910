package sopc_wizard;

import java.util.EventObject;

////////////////////////////////////////////////
//
// An action posted to the wizard frame and handed to each of its UI elements
//
////////////////////////////////////////////////

public class sopc_event
extends EventObject
{
  /**
   * Names what was asked, e.g. "clock_add" or "update_system".
   */
  String m_action;

  public sopc_event(Object source, String action)
  {
    super(source);
    m_action = action;
  }
  public String get_action() {return m_action;}
}
