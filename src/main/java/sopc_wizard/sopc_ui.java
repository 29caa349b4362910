/*
 * Base for the UI elements. The frame's add_ui sets m_frame and then calls initialize, so
 * post_event and add_message, which forward to the frame, only work once the element has been
 * added.
 */
package sopc_wizard;

import java.awt.Component;
import java.awt.Font;

////////////////////////////////////////////////
//
// Base of the UI elements that a wizard frame holds
//
////////////////////////////////////////////////

public abstract class sopc_ui
{
  public static Font m_font_small_plain = new Font("Dialog", Font.PLAIN, 10);

  sopc_wizard_2 m_frame;

  public sopc_wizard_2 get_frame() {return m_frame;}
  public void initialize() {}
  public boolean need_glue() {return true;}
  public void process_event(sopc_event e) {}
  public void post_event(String action) {m_frame.post_event(action);}
  public void add_message(sopc_message m) {m_frame.add_message(m);}
  public String wrap_html(String s) {return "<html>" + s + "</html>";}

  abstract Component get_component();
}
