package sopc_wizard;

////////////////////////////////////////////////
//
// A message (error, warning...) that a UI element adds, shown by the wizard frame
//
////////////////////////////////////////////////

public class sopc_message
{
  String m_type;
  String m_text;

  /**
   * The type is shown in bold before the text in the frame's message area.
   */
  public sopc_message(Object source, String type, String text)
  {
    m_type = type;
    m_text = text;
  }
}
