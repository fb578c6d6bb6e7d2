/*
 * Finds the cell lying exactly between two cells of the 3 by 3 grid, with cells numbered 0 to 8
 * row by row.
 */
package com.ralrilor.app.commonlib.widget.patternlocker.geometry;

public class PatternUtils {

    /**
     * 根据两点，计算中间点（适用于中间点刚好在中心点上的位置）
     *
     * @return -1 未找到
     */
    public static int findMiddleCell(int from, int to) {
        int row1 = from / 3;
        int column1 = from % 3;
        int row2 = to / 3;
        int column2 = to % 3;
        // Only pairs that are not neighbours are tested, and only the eight straight lines two
        // cells apart have a middle. For example, 2 to 6 gives rows 0 and 2 and columns 2 and 0,
        // so 4. A pair like 0 and 5 matches no line and gives -1.
        if (Math.abs(row1 - row2) > 1 || Math.abs(column1 - column2) > 1) {
            if (from == 0 && to == 2 || from == 2 && to == 0) {
                return 1;
            } else if (from == 3 && to == 5 || from == 5 && to == 3) {
                return 4;
            } else if (from == 6 && to == 8 || from == 8 && to == 6) {
                return 7;
            } else if (from == 0 && to == 6 || from == 6 && to == 0) {
                return 3;
            } else if (from == 1 && to == 7 || from == 7 && to == 1) {
                return 4;
            } else if (from == 2 && to == 8 || from == 8 && to == 2) {
                return 5;
            } else if (from == 0 && to == 8 || from == 8 && to == 0) {
                return 4;
            } else if (from == 2 && to == 6 || from == 6 && to == 2) {
                return 4;
            }
        }
        return -1;
    }

}
