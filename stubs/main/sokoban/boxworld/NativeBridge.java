/*
 * Stand-in for the game's native library, which is not among the sources: the buffers that
 * GameDisplay.loadBitmapFromAssets hands through it, and the solution of a level for the replay.
 * The placeholder assets are stored plain, so n4() hands the header bytes on unchanged.
 */
package sokoban.boxworld;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashSet;

public class NativeBridge {
	public static MainActivity activity;
	public static ByteBuffer levelData;
	public static ByteBuffer levelData2;
	public static IntBuffer headerInts;
	public static int secondId = 1;

	public static void initBuffers() {
		levelData = ByteBuffer.allocate(80);
		levelData2 = ByteBuffer.allocate(80);
		headerInts = IntBuffer.allocate(2);
	}

	/**
	 * Hands headerInts.get(secondId) bytes from levelData to levelData2.
	 */
	public static void n4() {
		for (int i = 0; i < headerInts.get(secondId); i++) {
			levelData2.put(i, levelData.get(i));
		}
	}

	/**
	 * A board after some pushes; moves holds the steps that led here from its parent.
	 */
	static class Node {
		final int[] boxes;
		final int player;
		final Node parent;
		final String moves;

		Node(int[] boxes, int player, Node parent, String moves) {
			this.boxes = boxes;
			this.player = player;
			this.parent = parent;
			this.moves = moves;
		}
	}

	/**
	 * Solves the level asset "BwP" + level by a breadth-first search over pushes, and returns the
	 * moves as comma-separated tokens: a direction letter U, D, L or R and a repeat count above 1,
	 * e.g. "R3,U,L2". An unreadable or unsolvable level gives "".
	 */
	public static String n26(int level) {
		byte[] data = new byte[500];
		try (InputStream stream = activity.getAssets().open("BwP" + level)) {
			stream.read(data);
		} catch (IOException e) {
			return "";
		}
		int cols = data[1];
		int cells = data[0] * cols;
		boolean[] open = new boolean[cells];
		boolean[] goal = new boolean[cells];
		int[] boxes = new int[cells];
		int boxCount = 0;
		int player = 0;
		for (int i = 0; i < cells; i++) {
			int value = data[i + 2];
			open[i] = value >= 2;
			goal[i] = value == 4 || value == 6;
			if (value == 3 || value == 6) {
				boxes[boxCount++] = i;
			}
			if (value == 5) {
				player = i;
			}
		}
		int[] step = {-cols, cols, -1, 1};
		ArrayDeque<Node> queue = new ArrayDeque<>();
		HashSet<Long> seen = new HashSet<>();
		Node start = new Node(Arrays.copyOf(boxes, boxCount), player, null, "");
		queue.add(start);
		seen.add(key(start.boxes, player, cells));
		while (!queue.isEmpty()) {
			Node node = queue.poll();
			if (allOnGoals(node.boxes, goal)) {
				return toTokens(node);
			}
			// from[c] is the direction of the step that reached c, -1 where the player cannot walk.
			int[] from = new int[cells];
			Arrays.fill(from, -1);
			from[node.player] = 4;
			int[] walk = new int[cells];
			int head = 0;
			int tail = 0;
			walk[tail++] = node.player;
			while (head < tail) {
				int cell = walk[head++];
				for (int d = 0; d < 4; d++) {
					int next = cell + step[d];
					int box = Arrays.binarySearch(node.boxes, next);
					if (open[next] && from[next] == -1 && box < 0) {
						from[next] = d;
						walk[tail++] = next;
					}
					int target = next + step[d];
					if (box >= 0 && open[target]
							&& Arrays.binarySearch(node.boxes, target) < 0 && !isDeadCorner(target, goal, open, step)) {
						int[] pushed = node.boxes.clone();
						pushed[box] = target;
						Arrays.sort(pushed);
						if (seen.add(key(pushed, next, cells))) {
							queue.add(new Node(pushed, next, node, pathTo(cell, from, step) + "UDLR".charAt(d)));
						}
					}
				}
			}
		}
		return "";
	}

	static long key(int[] boxes, int player, int cells) {
		long key = player;
		for (int box : boxes) {
			key = key * cells + box;
		}
		return key;
	}

	static boolean allOnGoals(int[] boxes, boolean[] goal) {
		for (int box : boxes) {
			if (!goal[box]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A box pushed into a corner off a goal can never be moved again.
	 */
	static boolean isDeadCorner(int cell, boolean[] goal, boolean[] open, int[] step) {
		boolean vertical = !open[cell + step[0]] || !open[cell + step[1]];
		boolean horizontal = !open[cell + step[2]] || !open[cell + step[3]];
		return !goal[cell] && vertical && horizontal;
	}

	static String pathTo(int cell, int[] from, int[] step) {
		StringBuilder path = new StringBuilder();
		while (from[cell] != 4) {
			path.insert(0, "UDLR".charAt(from[cell]));
			cell -= step[from[cell]];
		}
		return path.toString();
	}

	static String toTokens(Node node) {
		StringBuilder moves = new StringBuilder();
		for (; node != null; node = node.parent) {
			moves.insert(0, node.moves);
		}
		StringBuilder tokens = new StringBuilder();
		for (int i = 0; i < moves.length();) {
			int run = 1;
			while (i + run < moves.length() && moves.charAt(i + run) == moves.charAt(i)) {
				run++;
			}
			tokens.append(tokens.length() > 0 ? "," : "").append(moves.charAt(i));
			if (run > 1) {
				tokens.append(run);
			}
			i += run;
		}
		return tokens.toString();
	}
}
