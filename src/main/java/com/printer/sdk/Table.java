/*
 * Lays rows of strings out as lines of fixed width, so the cells of every row start at the same
 * character positions.
 */
package com.printer.sdk;

/**
 * 表格：列宽以字符计，LabelPrint.isChinese 认定的字符占两个字符宽
 */
public class Table {
    private final int[] columnWidths;
    private final String[][] rows;

    public Table(int[] columnWidths, String[][] rows) {
        this.columnWidths = columnWidths;
        this.rows = rows;
    }

    /**
     * 每行一行文本，每格按列宽截断或补空格，行末为 "\n"
     */
    public String getTableText() {
        StringBuilder text = new StringBuilder();
        for (String[] row : rows) {
            for (int i = 0; i < columnWidths.length; i++) {
                int used = 0;
                // Each row needs at least as many cells as there are column widths; extra cells
                // are ignored.
                for (char c : row[i].toCharArray()) {
                    int w = LabelPrint.isChinese(c) ? 2 : 1;
                    // A wide character that would cross the column edge ends the cell. With width
                    // 5, "abcd" followed by a Chinese character gives used 4 + 2 > 5, so "abcd"
                    // and one space are written.
                    if (used + w > columnWidths[i]) {
                        break;
                    }
                    text.append(c);
                    used += w;
                }
                for (; used < columnWidths[i]; used++) {
                    text.append(' ');
                }
            }
            text.append('\n');
        }
        return text.toString();
    }
}
