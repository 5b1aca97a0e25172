// Stand-in for the game's server (test sources): builds the killer-sudoku levels it serves.
package com.lz.gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A valid killer-sudoku board per (mode, level): same mode and level, same board.
 */
final class KillerLevels {
    static final String[] LIST_MODES = {"sg", "lg", "pt1", "pt2", "pt3", "pt4", "cjss"};
    static final int LEVEL_COUNT = 100;

    private KillerLevels() {
    }

    /** Grid size of a mode: 4 for sg, 6 for lg, 9 for the others. */
    static int size(String mode) {
        return "sg".equals(mode) ? 4 : "lg".equals(mode) ? 6 : 9;
    }

    /** Given cells per board: fewer for harder tiers, none for cjss. */
    private static int givens(String mode) {
        switch (mode) {
            case "sg": return 6;
            case "lg": return 12;
            case "pt1": return 36;
            case "pt2": return 30;
            case "pt3": return 24;
            case "pt4": return 18;
            case "mrtz": return 24;
            default: return 0;
        }
    }

    /** levelData: {grids: n rows of n {show, num, gong}, areas: [{total, grids [{r, c}]}]}. */
    static JsonObject levelData(String mode, int level) {
        int n = size(mode);
        int boxW = n == 4 ? 2 : 3;
        int boxH = n / boxW;
        Random rnd = new Random((mode + "#" + level).hashCode());

        // Solution: a base pattern with rows/bands, columns/stacks and digits shuffled.
        int[] rows = order(n, boxH, rnd);
        int[] cols = order(n, boxW, rnd);
        List<Integer> digits = new ArrayList<>();
        for (int d = 1; d <= n; d++) {
            digits.add(d);
        }
        Collections.shuffle(digits, rnd);
        int[][] sol = new int[n][n];
        for (int r = 0; r < n; r++) {
            for (int c = 0; c < n; c++) {
                sol[r][c] = digits.get((boxW * (rows[r] % boxH) + rows[r] / boxH + cols[c]) % n);
            }
        }

        // Cages by random growth: connected, no digit twice, every cell in one cage.
        int maxCage = n == 9 ? 4 : 3;
        int[][] cageOf = new int[n][n];
        for (int[] row : cageOf) {
            Arrays.fill(row, -1);
        }
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < n * n; i++) {
            cells.add(i);
        }
        Collections.shuffle(cells, rnd);
        List<List<int[]>> cages = new ArrayList<>();
        int[][] steps = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int start : cells) {
            if (cageOf[start / n][start % n] >= 0) {
                continue;
            }
            int target = 2 + rnd.nextInt(maxCage - 1);
            List<int[]> cage = new ArrayList<>();
            cage.add(new int[]{start / n, start % n});
            cageOf[start / n][start % n] = cages.size();
            while (cage.size() < target) {
                List<int[]> free = new ArrayList<>();
                for (int[] cell : cage) {
                    for (int[] s : steps) {
                        int r = cell[0] + s[0], c = cell[1] + s[1];
                        if (r >= 0 && r < n && c >= 0 && c < n && cageOf[r][c] < 0 && !holds(cage, sol, sol[r][c])) {
                            free.add(new int[]{r, c});
                        }
                    }
                }
                if (free.isEmpty()) {
                    break;
                }
                int[] next = free.get(rnd.nextInt(free.size()));
                cageOf[next[0]][next[1]] = cages.size();
                cage.add(next);
            }
            cages.add(cage);
        }

        // Givens: random cells shown from the start.
        boolean[] shown = new boolean[n * n];
        for (int i = 0; i < givens(mode); i++) {
            shown[cells.get(i)] = true;
        }
        JsonArray grids = new JsonArray();
        for (int r = 0; r < n; r++) {
            JsonArray line = new JsonArray();
            for (int c = 0; c < n; c++) {
                JsonObject grid = new JsonObject();
                grid.addProperty("show", shown[r * n + c] ? 1 : 0);
                grid.addProperty("num", sol[r][c]);
                grid.addProperty("gong", (r / boxH) * (n / boxW) + c / boxW);
                line.add(grid);
            }
            grids.add(line);
        }
        JsonArray areas = new JsonArray();
        for (List<int[]> cage : cages) {
            // Reverse reading order: the app anchors the total at the top-left cell this way.
            cage.sort((a, b) -> (b[0] * n + b[1]) - (a[0] * n + a[1]));
            JsonArray cageGrids = new JsonArray();
            int total = 0;
            for (int[] cell : cage) {
                JsonObject rc = new JsonObject();
                rc.addProperty("r", cell[0]);
                rc.addProperty("c", cell[1]);
                cageGrids.add(rc);
                total += sol[cell[0]][cell[1]];
            }
            JsonObject area = new JsonObject();
            area.addProperty("total", total);
            area.add("grids", cageGrids);
            areas.add(area);
        }
        JsonObject data = new JsonObject();
        data.add("grids", grids);
        data.add("areas", areas);
        return data;
    }

    /** A shuffled line order that keeps lines inside their group of the given size. */
    private static int[] order(int n, int group, Random rnd) {
        List<Integer> groups = new ArrayList<>();
        for (int g = 0; g < n / group; g++) {
            groups.add(g);
        }
        Collections.shuffle(groups, rnd);
        int[] result = new int[n];
        for (int g = 0; g < groups.size(); g++) {
            List<Integer> inner = new ArrayList<>();
            for (int i = 0; i < group; i++) {
                inner.add(i);
            }
            Collections.shuffle(inner, rnd);
            for (int i = 0; i < group; i++) {
                result[g * group + i] = groups.get(g) * group + inner.get(i);
            }
        }
        return result;
    }

    private static boolean holds(List<int[]> cage, int[][] sol, int digit) {
        for (int[] cell : cage) {
            if (sol[cell[0]][cell[1]] == digit) {
                return true;
            }
        }
        return false;
    }
}
