/*
 * Shows the system's clocks in an editable Swing table. There is one row per clock that is not
 * itself a clock source, plus a trailing placeholder row; an edit to the placeholder creates a new
 * clock. initialize needs the frame's system object, then builds the table. process_event adds
 * clocks or rebuilds the table, and then checks every clock's frequency and looks for shared
 * sources, posting error messages. get_cell_data and set_cell_data convert between rows, column
 * keys and the clock model, and successful edits post "update_system". Nested classes supply the
 * renderer, a combo-box source editor and a text editor that commits its value when focus leaves.
 */
package valvovio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import sopc_ptf.sopc_clock;
import sopc_ptf.sopc_element;
import sopc_ptf.sopc_system;

import sopc_wizard.sopc_event;
import sopc_wizard.sopc_message;
import sopc_wizard.sopc_ui_table;

////////////////////////////////////////////////
//
// Clock Table 
//
// Class used to represent the table of clock signals in the system
//
////////////////////////////////////////////////

public class sopc_clock_table 
extends sopc_ui_table 
{
	// Column Names
  final static String NAME_COLUMN        =                "Clock";
  final static String SOURCE_COLUMN      =                "Source";
  final static String FREQ_COLUMN        =                "MHz";
  final static String UNITS_COLUMN       =                "Units";
  final static String PIPELINE_COLUMN    =                "Pipeline";

	valvovio_2 builderUI;
  
  public void initialize()
  {
    super.initialize();
		// The frame must be a valvovio_2, or the cast throws ClassCastException. builderUI must be
		// set before build_table, which reads the system's clocks through it.
		builderUI = (valvovio_2) this.get_frame();        
		m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		build_table();  
    Dimension v = m_table.getPreferredScrollableViewportSize();
    // Fits the viewport to every row, including the placeholder; for example, 3 rows of 16 px give
    // 48 px.
    v.height = m_table.getRowCount() * m_table.getRowHeight();

		v.width = 300;
    m_table.setPreferredScrollableViewportSize(v);
    // The minimum size is three rows tall at the same 300 px width.
    v.height = 3*m_table.getRowHeight();
		m_table.setMinimumSize(v);

     
		m_table.addFocusListener(new FocusListener()
		{
	    public void focusGained(FocusEvent e) {}
	    public void focusLost(FocusEvent e) 
      { 
        // Dropping the selection on focus loss keeps a stale highlighted row from staying in this
        // table while another table is being edited.
        m_table.clearSelection(); 
      }
		}); 		
      
  }

	public boolean need_glue() {return false;}
	public void process_event(sopc_event e)
	{
    if (e.get_action().equals("clock_add"))
		{ 
		  // The table is not rebuilt here; the posted event is left to drive the refresh.
		  this.builderUI.m_ptf_system.add_clock();
      this.post_event("sopc_clock_update");
		}
    else if (e.get_action().equals("update_system") ||
    	       e.get_action().equals("update"))
 		{ 
		  m_table.clearSelection();
			this.build_table();
		}
		
		// Validation runs after every event, whatever its action, so error messages are
		// regenerated each time.
		sopc_clock c_array[] = builderUI.m_ptf_system.get_clocks();		
    int i;
    for (i = 0; i < c_array.length; i++)
    {
      sopc_clock c = c_array[i];
      
      double freq = 0.0;
      String freq_str = c.get_freq();
      try
      {
        // An unparseable string leaves freq at 0.0, which fails the range check below, so it is
        // reported as invalid too.
        freq = Double.parseDouble(freq_str);
      }
      catch(NumberFormatException nfe)
      {
      }
      // Valid values are strictly between 0 and 1e9: "50" passes, while "0", "-1", "abc" and "1e9"
      // are flagged.
      if ((0.0 >= freq) || (1e9 <= freq))
      {
    	  add_message(
	          new sopc_message(this, "error",  
            "<b>"+c.getDisplayName()+"</b>"+": Invalid clock frequency " +
								c.get_freq("MHz") + ".  Frequency must be between 0 Hz and 1 GHz")
							);  
      }
    }
    warn_about_duplicate_clock_sources();
  }
  /**
   * Compares each pair of clocks that are not sources themselves and whose source is set and not
   * "External". Every matching pair gets its own message: three clocks sharing one source produce
   * three messages, for the pairs (0,1), (0,2) and (1,2).
   */
  private void warn_about_duplicate_clock_sources()
  {
  	sopc_clock c_array[] = builderUI.m_ptf_system.get_clocks();
		int i;
		for (i=0; i<c_array.length-1; i++)
		{
      sopc_clock c = c_array[i];      
			String name = c.get_clock_source();
			if (!c.isClockSource() && null != name && !name.equals("External"))
			{ 
  			int j;
  			for (j=i+1; j<c_array.length; j++)
  			{
					sopc_clock c2 = c_array[j];
					if (!c2.isClockSource() && name.equals(c2.get_clock_source()))
  		  	{ 
  					add_message(
  				    new sopc_message(this, "error",
  				    "<b>"+c.getDisplayName()+"</b>"+ " and "+
              "<b>"+c2.getDisplayName()+"</b>"+
              ": The clock source <b>" + name + "</b> must only drive one clock.")
  					);
  					
  		  	}
  			}
    	}
		}
	}
	
	/**
	 * Rebuilds columns and rows from scratch. Clocks that are themselves sources get no row, and
	 * the String row added last is the placeholder that set_cell_data and the renderer recognize
	 * with instanceof String.
	 */
	void build_table()
	{
    empty_table();
		add_column(NAME_COLUMN);
		add_column(SOURCE_COLUMN);		

		add_column(FREQ_COLUMN);
		add_column(PIPELINE_COLUMN);		

    sopc_clock c_array[] = builderUI.m_ptf_system.get_clocks();
    int i;
    for (i=0; i<c_array.length; i++)
    { 
			sopc_clock c = c_array[i];
			if (!c.isClockSource())
				add_row(c);
    }
    add_row("click to add...");
			
		
		// One text editor instance is shared by the name and frequency columns.
		clock_freq_editor freq_editor = new clock_freq_editor(this, new JTextField());
		
	  TableColumn column = m_table.getColumn(NAME_COLUMN);
		// Name and source columns are fixed at 80 px, frequency may shrink to 30 px, and pipeline
		// is fixed at 60 px.
		int width                = 80;
	  column.setMaxWidth(width);
	  column.setMinWidth(width);
  	column.setCellEditor(freq_editor);
		
	  column = m_table.getColumn(SOURCE_COLUMN);
	  column.setMaxWidth(width);
	  column.setMinWidth(width);
		column.setCellEditor(new clockSourceEditor(this, this)); 
		
	  column = m_table.getColumn(FREQ_COLUMN);		
	  
		column.setPreferredWidth(width);
	  column.setMaxWidth(width);
	  column.setMinWidth(30);
  	column.setCellEditor(freq_editor); 
		
	  column = m_table.getColumn(PIPELINE_COLUMN);
		width  = 60;
	  column.setMaxWidth(width);
	  column.setMinWidth(width);	  
		
		m_table.setToolTipText("<html>"+
"Define clocks available to the system in this table.<br>"+
"<table>"+
"<tr><td><b>Clock</b>:</td><td>The name of the clock</td></tr>"+
"<tr><td><b>Source</b>:</td><td>The source of the clock (an external signal, or a generated clock source)</b></td></tr>"+
"<tr><td><b>MHz</b>:</td><td>The speed of the clock</td></tr>"+
"<tr><td align='top'><b>Pipeline</b>:</td><td>Choose to add pipelining stages to the Avalon switch fabric for the clock.<br>"+
"Adding pipelining stages creates faster (higher-fMax) interconnect logic, but adds logic<br>"+
"and introduces additional clock-cycles of latency.  You can select pipelining on-or-off for<br> each clock-domain individually.</td></tr>"+
"");
		
 	  m_table.setDefaultRenderer(Object.class, new clock_cell_renderer(this));
	}

	/**
	 * Returns null for the placeholder row, for unrecognized columns and for the name of a clock
	 * that is itself a source.
	 */
	public Object get_cell_data(Object row, Object column)
	{
		Object r = null;        	
		if (row instanceof sopc_clock)
	  {
			sopc_clock c = (sopc_clock) row;
 	  	if (column== NAME_COLUMN) 
			{
				if (!c.isClockSource())
  	  	  r = c.getDisplayName();
			}
   		else if (column == FREQ_COLUMN)  r = c.get_freq("MHz");       
			else if (column == SOURCE_COLUMN)
			{
				String name = c.get_clock_source(); 
				// Empty and "External" sources are shown as they are. Any other source name is
				// resolved to that clock's display name, and the cell stays null if no clock has
				// that name.
				if ( (null==name) || name.equals("") || ("External".equals(name)) )
				{
				  r = name;	
				}
				else
				{  
  				sopc_clock clock = builderUI.m_ptf_system.get_clock(name);
  				if (null != clock)
  					r = clock.getDisplayName();
				}
			}
			else if (column == UNITS_COLUMN) r = "MHz";
			else if (column == PIPELINE_COLUMN)
			{
					boolean flag = c.is_pipelined();
					r = new Boolean(flag);
			}
		}
		return r;
	}
	public void set_cell_data(Object new_cell_data, Object row, Object column)
	{
		// new_cell_data must not be null, because toString is called on it first. A clock chosen
		// in the source combo box is reduced to its user name.
		String new_name = new_cell_data.toString();
		if (new_cell_data instanceof sopc_clock)
			new_name = ((sopc_clock)new_cell_data).get_user_name();
			
    if (row instanceof sopc_clock)
    {
			sopc_system s = builderUI.m_ptf_system;
    	sopc_clock c = (sopc_clock) row;
      String name = c.get_user_name();

      if (column == NAME_COLUMN)
      {
        // An unchanged name returns early, so no update event is posted.
        if (name.equals(new_name))
			    return;

        // An empty name skips the pattern and goes to rename_clock. Otherwise the name must start
        // with a letter followed by word characters: "clk_50" is accepted, while "50clk" beeps and
        // is discarded.
        if ( (!new_name.equals("")) && !new_name.matches("^[A-Za-z]\\w*$"))
        {
	    	  Toolkit.getDefaultToolkit().beep();
          return;
        }
        if (!s.rename_clock(name, new_name))
				  return;
      }
      else if (column == FREQ_COLUMN)
      {
        // When any setter reports failure, the method returns before posting, so other tables are
        // not refreshed for a rejected edit.
        if (!c.set_freq(new_name, "MHz"))
				  return;
      }
    	else if (column == SOURCE_COLUMN)
      {
        if (!s.change_clock_source(c, new_name))
				  return;
      }     
    	else if (column == PIPELINE_COLUMN)
      {
          // The pipeline editor must supply a Boolean, or the cast throws ClassCastException.
          boolean flag = ((Boolean) new_cell_data).booleanValue();
					c.set_is_pipelined(flag);
      }
      else
			  return;

			post_event("update_system"); // other tables need to know.
    }
    else if (row instanceof String) // user is adding a clock
    {
			sopc_system s = builderUI.m_ptf_system;
    	// Only non-empty input on the placeholder creates a clock, and an invalid name beeps
    	// before any clock is added.
    	if (new_name.length() > 0)
    	{
        if (column == NAME_COLUMN && !new_name.matches("^[A-Za-z]\\w*$"))
        {
	    	  Toolkit.getDefaultToolkit().beep();
          return;
        }
        sopc_clock c = builderUI.m_ptf_system.add_clock();
        if (c != null)
        {
          // Setter results are ignored here, so the new clock keeps its defaults if the value is
          // rejected. An edit in the pipeline column also adds a default clock, because no branch
          // matches it.
          if (column == NAME_COLUMN) 
		    	  s.rename_clock(c.get_user_name(), new_name);
          else if (column == FREQ_COLUMN)
            c.set_freq(new_name, "MHz");
					else if (column == SOURCE_COLUMN)
						s.change_clock_source(c, new_name);
			    post_event("update_system"); // other tables need to know.
        }
      }
		}
	}
	/**
	 * Only the frequency cell of a clock driven by a non-External source is read-only, since its
	 * rate follows that source. Every cell of the placeholder row is editable.
	 */
	public boolean is_cell_editable(Object row, Object column)	
	{
    boolean r = true;
    if(row instanceof sopc_clock)
    {
    	sopc_clock c = (sopc_clock) row;
      if (column == FREQ_COLUMN)
			{
				if (null != c.get_clock_source() && !"External".equals(c.get_clock_source()) )
				  r = false;
			}	    		
    }
		return r;
	}
	
  static class clock_cell_renderer extends DefaultTableCellRenderer
  {
    sopc_clock_table outer;
    clock_cell_renderer(sopc_clock_table o) {outer = o;}
		public Component getTableCellRendererComponent
   		 (JTable table, 
    		Object value, 
        boolean isSelected, 
        boolean hasFocus, 
        int row,   int column   )
    {

      Object  c_o = outer.get_column(column);
      Object  o   = outer.get_row(row);
      

      // Selected cells get black text on a light blue background; other cells use the table's
      // colours.
      if (isSelected) 
      {
        super.setForeground(Color.black);
				super.setBackground(new Color(0xe0e0ff));
			}
      else 
      {
        super.setForeground(table.getForeground());
        super.setBackground(table.getBackground());
      }
      if (hasFocus)
      {
        if (table.isCellEditable(row, column))
				{
 					// A focused editable cell gets a 2 px matte border and a focused read-only
 					// cell gets a lowered bevel. The 2 px empty border otherwise keeps cell insets
 					// the same in every state.
 					setBorder(BorderFactory.createMatteBorder( 2,2,2,2, table.getForeground() ) );				
				}
        else setBorder(BorderFactory.createLoweredBevelBorder()); 
      }
      else
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

      // The placeholder's name cell is drawn as small light-grey italics; read-only cells are
      // drawn in darker grey italics.
      if ((o instanceof String) && c_o.equals(NAME_COLUMN) ) 
			{
				value = outer.wrap_html("<i><small style=\"color: #A0A0A0;\">" + o.toString() + "</i>");			
			}
      else if ( !table.isCellEditable(row, column) )
      {
			  value = outer.wrap_html("<i><small style=\"color: #505050;\">" + value +"</i>");			
			}
			// Set the value for the renderer.
      setValue(value);
      
      // Since we can leave this renderer around, and roughly in the cell we last rendered. 
      // Erase old foreground.
      Color oc = getBackground();
      // The renderer paints its own background only when it differs from the table's, or when the
      // table is not opaque.
      boolean o_set = oc!=null && (oc.equals(table.getBackground())) && table.isOpaque();
      setOpaque(!o_set);      
    	// Return renderer set-up for this cell.
			return this;
    }
	}
	/**
	 * Offers "External" plus every clock that is itself a source. The list is rebuilt each time
	 * editing starts, so newly added sources appear without rebuilding the table.
	 */
	static class clockSourceEditor extends DefaultCellEditor
	{
    sopc_clock_table m_table;
    sopc_clock_table outer;

	  static class ComboBoxCellRenderer extends JLabel implements ListCellRenderer
		{
      ComboBoxCellRenderer() {}
	    public Component getListCellRendererComponent(
  	  		JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
        // Clocks are listed by display name and the selected entry is drawn in blue; the null
        // background leaves the list's own background showing.
        if (value instanceof sopc_clock)
				{
          sopc_clock c1 = (sopc_clock) value;
					String name = c1.getDisplayName();
          setText(name);
        }
				else
        	setText(value.toString());
      
        setForeground(isSelected ? Color.blue : Color.black);
				setBackground(null);
        return this;
			}
		}
		public clockSourceEditor(sopc_clock_table out, sopc_clock_table o_table)
		{
		  super(new JComboBox());
			outer   = out;
			m_table = o_table;
		}
		public Component getTableCellEditorComponent(
		    JTable table, Object value, boolean isSelected, int row, int column)
	  {
			JComboBox c = (JComboBox) editorComponent;
			
			c.setRenderer(new ComboBoxCellRenderer());
			
			c.removeAllItems();
			c.addItem("External");
      
      Object o = outer.get_row(row);	
			sopc_clock clock_array[] = outer.builderUI.m_ptf_system.get_clocks();
			int i;
			for (i=0; i<clock_array.length; i++)
			{  
        sopc_clock cc = clock_array[i];
				if (cc.isClockSource())
				c.addItem(cc);
			}      
			if (o instanceof sopc_element)
			{
			  String name = ((sopc_element) o).get_clock_source();
			  sopc_clock source = outer.builderUI.m_ptf_system.get_clock(name);
			  // When the current source name matches a clock, that clock object is selected;
			  // otherwise the raw name string is selected, as with "External".
			  c.setSelectedItem((null != source) ? source : name);
		  }
			else
			{
			  c.setSelectedItem("External");
			}
			return c;
    }
	}
  /**
   * Attached to the text editor's field. Gaining focus selects the whole text so typing replaces
   * it, and losing focus writes the editor value into the editing cell so typed text is not lost
   * when the user clicks away.
   */
  static class clock_table_cell_focus_listener extends FocusAdapter
	{
		clock_table_cell_focus_listener(sopc_clock_table out)
		{
			outer = out;
		}
		private sopc_clock_table outer;
    public void focusGained(FocusEvent e)
    {
			// The cast below assumes the focused component is this editor's JTextField.
			if (outer.m_table.getCellEditor() instanceof clock_freq_editor)
			{
        JTextField c = (JTextField) e.getComponent();
	      c.setCaretPosition(0); 
	      c.moveCaretPosition(c.getText().length()); 
			}
    }
    public void focusLost(FocusEvent e)
    {
      if (outer.m_table.isEditing())
			{
	      CellEditor ed = outer.m_table.getCellEditor();
	      if(ed != null )
	      {
	        Object value = ed.getCellEditorValue();
	        outer.m_table.setValueAt(value,  
	            outer.m_table.getEditingRow(), 
	            outer.m_table.getEditingColumn() ); 
		    }
      }
		}	
	}
  static class clock_freq_editor
	extends DefaultCellEditor
	{
    public clock_freq_editor(sopc_clock_table o, JTextField tf)
		{
      super(tf);
			outer = o;
			tf.addFocusListener(new clock_table_cell_focus_listener(o));
			// A single click starts editing instead of the default double click.
			setClickCountToStart(1);
      
    }
		public Component getTableCellEditorComponent(
		    JTable table, Object value, boolean isSelected, int row, int column)
	  {
			JTextField c = (JTextField) getComponent();
			c.setHorizontalAlignment(JTextField.LEFT);
			c.setBorder(BorderFactory.createLineBorder(Color.black,2));
			// The value must be a String or null, otherwise the cast throws ClassCastException;
			// name and frequency cells supply strings.
			c.setText( (String) value);
			
  		return c;
    }	
  sopc_clock_table outer;
	}

}
