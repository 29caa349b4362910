/*
 * Shows a borderless startup window centered on screen, with an optional image, about-text read
 * from a resource and a status line. show_splash creates the window lazily and writes messages to
 * the status label. hide_splash hides the window and sets a flag, after which show_splash only
 * logs messages and never reopens the window. All state lives in static fields, so one window is
 * shared by the whole process.
 */
package valvovio;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import sopc_wizard.sopc_ui;
import sopc_wizard.sopc_wizard_2;

class valvovio_splash 
{  
  public static void show_splash()
  {
    show_splash(null);
  }
  public static void show_splash(String msg)
  {    
		if (m_hidden)
		{    
			sopc_wizard_2.debug_message(msg);
			return; // no going back...
		}
		
		if (null == m_splash)
			m_splash = new valvovio_splash(); 
		// With no status label, the message goes to the debug log instead of being dropped.
		if ( (null != m_splash) && (null != msg) )
		{
			if (null != m_splash_msg)
			{
			  m_splash_msg.setText(msg);
			}
			else
			{
				sopc_wizard_2.debug_message(msg);
			}
		}
  }  
  public static void hide_splash()
  {
    if (null != m_splash)
		{
		  m_window.setVisible(false);    // hide
			m_splash_msg=null;
			m_splash=null;
		}
		m_hidden = true;
	}

	valvovio_splash() // constructor
	{ 
		m_window = new splash_screen_window(this);
  }	
	static class splash_screen_window extends javax.swing.JWindow
	{
        valvovio_splash owner;
        splash_screen_window(valvovio_splash o)
			{
			  super();
        owner = o;
				JLabel image_label;
				JPanel p_layout;
				
				// If "splash.jpg" is not found, the image panel is left out and the rest of the
				// window still shows.
				URL splash_image = ClassLoader.getSystemResource("splash.jpg");
				ImageIcon image = null;
			
				if (null!=splash_image)
				{
					image = new ImageIcon(splash_image, "Splash Screen");
				}
				
				p_layout = new JPanel();
        p_layout.setLayout(new BoxLayout(p_layout, BoxLayout.Y_AXIS));
				
				JPanel p;
			  if (null != image)
				{
				  image_label = new JLabel(image);
					p = new JPanel();
				  image_label.setBorder(javax.swing.BorderFactory.createCompoundBorder(
							javax.swing.BorderFactory.createLineBorder(java.awt.Color.black), 
							image_label.getBorder()));
				  p.add(image_label);
					p_layout.add(p);
				}
				
				String about_text = "";
				try
				{
				  // A missing "splash.html" makes the resource URL null and the resulting
				  // exception is caught. Any failure or empty file falls back to the built-in
				  // text, and lines are joined without separators.
				  BufferedReader in = new BufferedReader(
				  		new InputStreamReader(
								ClassLoader.getSystemResource("splash.html")
									.openStream()));
					if (null != in)
					{
						String line = null;
						while ((line = in.readLine()) != null)
    					about_text += line;
					}
			  }
				catch (Exception e)
				{
				}	
				if (about_text.equals(""))
				{
				  about_text =
				        "<html>" + 
				        "<b>Altera SOPC Builder<b>" +
         					" (unable to locate fancy splash-screen)" + 									
				          "<br>" +
				        "</html>";
				}
				
				p = new JPanel();
				p.add(Box.createGlue());
				p.add(new JLabel(about_text));
				p.add(Box.createGlue());
				
				p_layout.add(p);					
							
				p = new JPanel();
				p.add(Box.createGlue());
				JLabel l = new JLabel("Loading...");
				l.setFont(sopc_ui.m_font_small_plain);
				// Stored in the static field from inside the constructor so that show_splash can
				// update the status line.
				m_splash_msg=l;
				p.add(l);					
				p.add(Box.createGlue());
				
				p_layout.add(p);			
        p_layout.setBorder(                                                                 
        BorderFactory.createCompoundBorder(
        BorderFactory.createEtchedBorder()               ,
        p_layout.getBorder()));     
				
				Container c = getContentPane();
				c.add(p_layout);
    
        pack();
        validate();
		    Dimension sz = getPreferredSize();
		    Toolkit toolkit = Toolkit.getDefaultToolkit();
				Dimension  screen_div2
				               = toolkit.getScreenSize();
			
				setSize(sz);
		    // Centres the window: a 1920x1080 screen with a 400x300 window puts the top-left
		    // corner at (760, 390).
		    screen_div2.width -= sz.width;
		    screen_div2.height -= sz.height;			
				
		
      setLocation
				(screen_div2.width / 2,
   					screen_div2.height / 2);
  		// The window becomes visible as soon as it is constructed.
  		setVisible(true);
		}
	}
	
	private static splash_screen_window m_window   = null;
	private static JLabel m_splash_msg               = null;
	private static valvovio_splash m_splash    = null;
	private static boolean m_hidden                = false;
}
