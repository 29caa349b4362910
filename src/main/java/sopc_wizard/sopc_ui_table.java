/*
 * Adapts two lists of arbitrary row and column objects to a JTable. The model turns each index
 * pair into the matching row and column objects, and hands reads, writes and editability to the
 * subclass's three abstract methods. Column headers come from each column object's toString.
 */
package sopc_wizard;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

////////////////////////////////////////////////
//
// A UI element showing a table: the subclass adds the rows and
// columns, and gives and takes the data of each cell
//
////////////////////////////////////////////////

public abstract class sopc_ui_table
extends sopc_ui
{
  ArrayList<Object> m_rows    = new ArrayList<Object>();
  ArrayList<Object> m_columns = new ArrayList<Object>();

  AbstractTableModel m_model = new AbstractTableModel()
  {
    public int getRowCount() {return m_rows.size();}
    public int getColumnCount() {return m_columns.size();}
    public String getColumnName(int c) {return m_columns.get(c).toString();}
    public Class getColumnClass(int c)
    {
      // The type of a column is taken from its value in row 0, so a Boolean there shows check
      // boxes; an empty table or a null value gives Object.
      Object o = m_rows.isEmpty() ? null : getValueAt(0, c);
      return (null == o) ? Object.class : o.getClass();
    }
    public Object getValueAt(int r, int c)
    {
      return get_cell_data(m_rows.get(r), m_columns.get(c));
    }
    public void setValueAt(Object value, int r, int c)
    {
      set_cell_data(value, m_rows.get(r), m_columns.get(c));
    }
    public boolean isCellEditable(int r, int c)
    {
      return is_cell_editable(m_rows.get(r), m_columns.get(c));
    }
  };
  public JTable m_table = new JTable(m_model);

  /**
   * No change event is fired here, so the view only refreshes when add_column or add_row fires one
   * afterwards.
   */
  public void empty_table()
  {
    m_rows.clear();
    m_columns.clear();
  }
  public void add_column(Object column)
  {
    m_columns.add(column);
    // A structure change makes the JTable rebuild its columns, and that picks up the new header
    // and column class.
    m_model.fireTableStructureChanged();
  }
  public void add_row(Object row)
  {
    m_rows.add(row);
    m_model.fireTableDataChanged();
  }
  public Object get_column(int i) {return m_columns.get(i);}
  public Object get_row(int i) {return m_rows.get(i);}

  /**
   * Each call wraps the same table in a new scroll pane.
   */
  Component get_component() {return new JScrollPane(m_table);}

  public abstract Object get_cell_data(Object row, Object column);
  public abstract void set_cell_data(Object value, Object row, Object column);
  public abstract boolean is_cell_editable(Object row, Object column);
}
