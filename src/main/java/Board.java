import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Board {

    static final int flashDuration = Timing.toTicks(3000L);
    private static final int[] fontSizes = { Font.SIZE_LARGE, Font.SIZE_MEDIUM, Font.SIZE_SMALL };
    private static final int[] plainImageIndex = { 3, 1, 0 };
    private static final int[] hardImageIndex = { 5, 6, 4 };
    private static final boolean[] lightBgFlags = {
        true, false, true, true, true, true
    };
    // Step costs indexed by (state of current cell * 3 + state of neighbour)
    private static final byte[] playerNearCosts = {
        0, 20, 0, 20, 1, 0, 0, 0, 0 };
    private static final byte[] rivalNearCosts = {
        0, 0, 20, 0, 0, 0, 20, 0, 1 };
    private static final byte[] playerRouteCosts = {
        0, 0, 0, 0, 1, 0, 0, 0, 0 };
    private static final byte[] rivalRouteCosts = {
        0, 0, 0, 0, 0, 0, 0, 0, 1 };
    // Six neighbour slots per cell (20 cells plus 4 edge nodes); -1 marks an empty slot
    private static final byte[] neighbors = {
        22, 1, 5, 20, -1, -1, 22, 2, 7, 6, 5, 0, 22, 3, 7, 1, -1,
        -1, 22, 4, 9, 8, 7, 2, 22, 21, 9, 3, -1, -1, 0, 1, 6, 10,
        20, -1, 1, 7, 12, 11, 10, 5, 2, 3, 8, 12, 6, 1, 3, 9, 14,
        13, 12, 7, 21, 4, 14, 8, 3, -1, 20, 5, 6, 11, 15, -1, 6,
        12, 17, 16, 15, 10, 7, 8, 13, 17, 11, 6, 8, 14, 19, 18,
        17, 12, 21, 9, 19, 13, 8, -1, 20, 23, 10, 11, 16, -1, 23,
        11, 17, 15, -1, -1, 23, 12, 13, 18, 16, 11, 23, 13, 19,
        17, -1, -1, 21, 23, 14, 18, 13, -1, 0, 5, 10, 15, -1,
        -1, 4, 9, 14, 19, -1, -1, 0, 1, 2, 3, 4, -1, 15, 16,
        17, 18, 19, -1
    };
    private Image[] images;
    private Font font;
    private int cellWidth;
    private int cellHeight;
    private int[] columnX;
    private int[] rowY;
    private char[] labels = new char[20];
    private byte[] states = new byte[24];
    private boolean hardMode = false;
    int cursor = -1;
    private int blinkTicks;
    boolean focused;
    int activeSide;
    private boolean playerNearRoute;
    private boolean rivalNearRoute;
    private int countdown;
    private Image buffer;

    final void setImages(Image[] imgs) {
        images = imgs;
        cellWidth = images[3].getWidth();
        cellHeight = images[3].getHeight();
        if (font == null) {
            int maxH = cellHeight - 4;
            for (int i = 0; i < fontSizes.length; i++) {
                font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, fontSizes[i]);
                if (font.getHeight() <= maxH) break;
            }
        }
    }

    final void releaseImages() {
        images = null;
    }

    private void layoutCells(int width, int height) {
        columnX = new int[5];
        rowY = new int[4];
        int spareW = width - cellWidth * 16 / 4;
        int offset = 0;
        int divisor = 6;
        for (int c = 0; c < 5; c++) {
            int slot = spareW / divisor;
            offset += slot;
            spareW -= slot;
            --divisor;
            columnX[c] = offset + c * 3 * cellWidth / 4;
        }
        int spareH = height - cellHeight * 9 / 2;
        int rowGap = spareH / 5;
        int startY = (spareH - rowGap * 5) / 2;
        for (int r = 0; r < 4; r++) {
            startY += rowGap;
            rowY[r] = startY;
            startY += cellHeight;
        }
    }

    final void initBuffer(int width, int height) {
        layoutCells(width, height);
        if (buffer == null) {
            buffer = Image.createImage(width, height);
        }
    }

    final Graphics getBufferGraphics() {
        return buffer.getGraphics();
    }

    private void drawCell(int idx) {
        Graphics g = buffer.getGraphics();
        int r = idx / 5;
        int c = idx - r * 5;
        int dx = columnX[c];
        int dy = rowY[r];
        int rowOff = (rowY[1] - rowY[0]) / 2;
        // Odd columns are shifted down by half a row
        if ((c & 1) != 0) dy += rowOff;
        int imgIdx = hardMode
                ? hardImageIndex[states[idx]]
                : plainImageIndex[states[idx]];
        g.drawImage(images[imgIdx], dx, dy, Graphics.TOP | Graphics.LEFT);
        if (states[idx] == 0) {
            int lx = dx + cellWidth / 2;
            int ly = dy + (cellHeight - font.getHeight()) / 2;
            int color;
            if (hardMode && !isChoosable(idx)) {
                color = 0x555555;
            } else if (lightBgFlags[imgIdx]) {
                color = 0;
            } else {
                color = 0xFFFFFF;
            }
            g.setFont(font);
            g.setColor(color);
            g.drawChar(labels[idx], lx, ly, Graphics.TOP | Graphics.HCENTER);
        }
    }

    final void drawAllCells() {
        for (int i = 0; i < 20; i++) {
            drawCell(i);
        }
    }

    final void paint(Graphics g, int ox, int oy) {
        g.drawImage(buffer, ox, oy, Graphics.TOP | Graphics.LEFT);
        int rowOff = (rowY[1] - rowY[0]) / 2;
        if (countdown > 0 && (playerNearRoute || rivalNearRoute)) {
            for (int i = 0; i < 20; i++) {
                int r = i / 5;
                int c = i - r * 5;
                int dx = ox + columnX[c];
                int dy = oy + rowY[r];
                if ((c & 1) != 0) dy += rowOff;
                int ovImg = -1;
                if (states[i] == 1 && playerNearRoute && activeSide == 0
                        && (blinkTicks & 4) == 0) {
                    ovImg = hardMode ? 5 : 3;
                }
                if (!hardMode && states[i] == 2 && rivalNearRoute
                        && activeSide == 1 && (blinkTicks & 4) == 0) {
                    ovImg = 3;
                }
                if (ovImg >= 0) {
                    g.drawImage(images[ovImg], dx, dy, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        if (focused && cursor != -1) {
            int r = cursor / 5;
            int c = cursor - r * 5;
            int dx = ox + columnX[c];
            int dy = oy + rowY[r];
            if ((c & 1) != 0) dy += rowOff;
            g.drawImage(images[2], dx, dy, Graphics.TOP | Graphics.LEFT);
        }
    }

    final void reset(char[] src, boolean hard) {
        playerNearRoute = false;
        rivalNearRoute = false;
        for (int i = 0; i < 20; i++) {
            labels[i] = src[i];
            states[i] = 0;
        }
        states[20] = 1;
        states[21] = 1;
        states[22] = 2;
        states[23] = 2;
        hardMode = hard;
    }

    final char getCursorChar() {
        return cursor != -1 ? labels[cursor] : '\u0000';
    }

    static int getRows() {
        return 4;
    }

    static int getColumns() {
        return 5;
    }

    final void setFocused(boolean f) {
        focused = f;
        if (focused && cursor == -1) {
            cursor = 0;
        }
    }

    final void moveCursor(int dx, int dy) {
        if (cursor == -1) cursor = 0;
        int r = cursor / 5;
        int c = cursor - r * 5;
        cursor = ((c + 5 + dx) % 5) + (((r + 4 + dy) % 4) * 5);
        blinkTicks = 0;
    }

    final void tick(int amt) {
        blinkTicks += amt;
        if (countdown > 0) {
            countdown -= amt;
        }
    }

    final void setState(int idx, byte val) {
        if (idx != -1 && idx < 20) {
            states[idx] = val;
            refreshPaths();
        }
    }

    final void setStateAndRedraw(int idx, byte val) {
        setState(idx, val);
        if (buffer != null) {
            if (hardMode && val != 0) {
                drawAllCells();
            } else {
                drawCell(idx);
            }
        }
    }

    final boolean isTimerRunning() {
        return countdown > 0;
    }

    final void stopTimer() {
        countdown = 0;
    }

    // Distances are stored offset by one so that 0 means "not reached"
    private byte[] shortestPath(byte src, byte dst,
            byte[] costs, int maxDist) {
        byte[] dist = new byte[24];
        byte[] queue = new byte[24];
        int qTail = 0;
        queue[qTail++] = src;
        dist[src] = 1;
        while (qTail > 0) {
            byte cur = queue[--qTail];
            byte curDist = dist[cur];
            int base = cur * 6;
            int lim = base + 6;
            for (int slot = base; slot < lim; slot++) {
                byte nb = neighbors[slot];
                if (nb >= 0) {
                    byte step = costs[states[cur] * 3 + states[nb]];
                    int newDist = curDist + step;
                    if (newDist < maxDist && (dist[nb] == 0 || dist[nb] > newDist)
                            && step != 0) {
                        queue[qTail++] = nb;
                        dist[nb] = (byte) newDist;
                        if (nb == dst) return dist;
                    }
                }
            }
        }
        return dist;
    }

    final boolean hasRoute(int side) {
        byte s;
        byte e;
        byte[] table;
        if (side == 0) {
            s = 20; e = 21; table = playerRouteCosts;
        } else {
            s = 22; e = 23; table = rivalRouteCosts;
        }
        byte[] dist = shortestPath(s, e, table, 127);
        return dist[e] != 0;
    }

    private void refreshPaths() {
        playerNearRoute = shortestPath((byte) 20, (byte) 21,
                playerNearCosts, 79)[21] != 0;
        rivalNearRoute = shortestPath((byte) 22, (byte) 23,
                rivalNearCosts, 79)[23] != 0;
        if (playerNearRoute || rivalNearRoute) {
            countdown = flashDuration;
        } else {
            countdown = 0;
        }
    }

    final boolean isCursorChoosable() {
        return isChoosable(cursor);
    }

    private boolean isChoosable(int idx) {
        if (idx == -1) return false;
        if (states[idx] != 0) return false;
        if (!hardMode) return true;
        int base = idx * 6;
        int lim = base + 6;
        for (int i = base; i < lim; i++) {
            byte nb = neighbors[i];
            if (nb != -1 && nb != 21 && states[nb] == 1) {
                return true;
            }
        }
        return false;
    }
}
