/*
 * Stacks UI elements vertically in a JFrame, with a scrolling message label below them. post_event
 * defers handling to the Swing event thread. There the message list is cleared, each element
 * processes the event in the order it was added, and the messages they added are rendered as HTML
 * lines. The area therefore shows only the messages from the most recent event.
 */
package sopc_wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

////////////////////////////////////////////////
//
// Wizard frame: holds the UI elements, hands them the events
// posted to it and shows the messages that they add
//
////////////////////////////////////////////////

public class sopc_wizard_2
extends JFrame
{
  ArrayList<sopc_ui> m_ui             = new ArrayList<sopc_ui>();
  ArrayList<sopc_message> m_messages  = new ArrayList<sopc_message>();
  Box m_panel                         = Box.createVerticalBox();
  public JLabel m_message_area        = new JLabel();

  public sopc_wizard_2(String title)
  {
    super(title);
    getContentPane().add(m_panel, BorderLayout.CENTER);
    JScrollPane messages = new JScrollPane(m_message_area);
    messages.setPreferredSize(new Dimension(300, 60));
    m_message_area.setVerticalAlignment(JLabel.TOP);
    getContentPane().add(messages, BorderLayout.SOUTH);
    setDefaultCloseOperation(EXIT_ON_CLOSE);
  }
  public static void debug_message(String msg)
  {
    System.out.println(msg);
  }
  public void add_ui(sopc_ui ui)
  {
    // The frame is set before initialize, so initialize can already post events or add messages.
    ui.m_frame = this;
    ui.initialize();
    m_ui.add(ui);
    m_panel.add(ui.get_component());
    // Glue adds stretchable space after an element that asks for it.
    if (ui.need_glue())
      m_panel.add(Box.createGlue());
  }
  public void add_message(sopc_message m)
  {
    m_messages.add(m);
  }
  public void post_event(String action)
  {
    final sopc_event e = new sopc_event(this, action);
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // Clearing first means that a check which no longer fails drops its old message.
        m_messages.clear();
        for (sopc_ui ui : m_ui)
          ui.process_event(e);
        String text = "";
        for (sopc_message m : m_messages)
          text += "<b>" + m.m_type + "</b>: " + m.m_text + "<br>";
        m_message_area.setText("<html>" + text + "</html>");
      }
    });
  }
}
