/*
 * Counts, for an alphabet the caller gives, how often each run of three consecutive characters
 * occurs across a fixed list of lower-case words. countTrigrams is the only operation: it maps
 * each character of a word to its position in the alphabet string and adds one to the matching
 * cell of a three-level table. The word list is the only state, and it is constant, so each call
 * is independent and returns a newly built table. GpwData uses the table over a-z, and GpwTrigrams
 * over a-z followed by 0-9, so the same words feed both. The indices the callers pass to the table
 * must follow the order of the alphabet string they supplied.
 */
package com.o2.registration.phase2.util.password;

/**
 * The word list from which the password generators take their trigram counts, and the counting
 * itself. The counts say how often each run of three characters occurs in the words, so the
 * generated passwords follow the letter patterns of real words and can be pronounced.
 */
public final class GpwWordList {

	/**
	 * Common English words, in lower case.
	 */
	private static final String[] WORDS = {
		"about", "above", "across", "action", "actor", "admit", "adult", "advice", "afford", "afraid",
		"after", "again", "against", "agent", "agree", "ahead", "allow", "almost", "alone", "along",
		"already", "also", "although", "always", "amount", "anger", "angle", "animal", "answer",
		"anyone", "apart", "appear", "apple", "apply", "area", "argue", "arise", "army", "around",
		"arrive", "artist", "aside", "asleep", "attack", "attempt", "autumn", "avoid", "awake",
		"award", "away", "baby", "back", "badly", "baker", "balance", "ball", "band", "bank",
		"barrel", "basket", "battle", "beach", "bean", "bear", "beauty", "become", "before", "begin",
		"behind", "believe", "belong", "below", "bench", "berry", "better", "between", "beyond",
		"bicycle", "bird", "birth", "bitter", "black", "blanket", "blind", "block", "blossom", "blue",
		"board", "boat", "body", "bone", "border", "borrow", "bottle", "bottom", "brain", "branch",
		"brave", "bread", "breakfast", "bridge", "bright", "bring", "broken", "brother", "brown",
		"bucket", "budget", "build", "bundle", "burden", "butter", "button", "cabin", "cable",
		"camel", "camera", "canal", "candle", "canvas", "capital", "captain", "carbon", "career",
		"carpet", "carry", "castle", "cattle", "cause", "cellar", "center", "certain", "chain",
		"chair", "chance", "change", "chapter", "charm", "cheap", "cheese", "cherry", "chicken",
		"child", "chimney", "choice", "circle", "city", "clean", "clever", "climate", "clock",
		"close", "cloud", "coast", "coffee", "collar", "colour", "comfort", "common", "copper",
		"corner", "cotton", "county", "couple", "courage", "cousin", "cover", "crater", "credit",
		"crowd", "crystal", "culture", "current", "curtain", "custom", "damage", "dance", "danger",
		"darken", "daughter", "debate", "decade", "decide", "degree", "delight", "demand", "desert",
		"design", "detail", "develop", "diamond", "dinner", "direct", "doctor", "dollar", "donkey",
		"double", "dragon", "drawer", "dream", "dress", "driver", "during", "eager", "early", "earth",
		"easily", "eaten", "editor", "effort", "eight", "either", "elbow", "eleven", "empire",
		"engine", "enough", "entire", "equal", "escape", "evening", "event", "every", "exact",
		"example", "expert", "fabric", "factor", "fairly", "family", "famous", "farmer", "father",
		"feather", "fellow", "fence", "fever", "field", "figure", "finger", "finish", "flavor",
		"flower", "follow", "forest", "forget", "formal", "fortune", "forward", "frame", "freedom",
		"friend", "frozen", "future", "garden", "gather", "gentle", "giant", "ginger", "glass",
		"golden", "govern", "grace", "grain", "grand", "gravel", "green", "ground", "growth", "guard",
		"guitar", "habit", "hammer", "handle", "happen", "harbor", "harvest", "heaven", "height",
		"helmet", "hidden", "history", "hollow", "honest", "honey", "horizon", "horse", "hotel",
		"human", "hunger", "hunter", "idea", "ignore", "image", "impact", "income", "indeed",
		"inform", "inner", "insect", "inside", "invite", "island", "jacket", "jelly", "jersey",
		"jewel", "journey", "judge", "jungle", "junior", "kettle", "kingdom", "kitchen", "knife",
		"ladder", "lamp", "language", "lantern", "large", "later", "laugh", "lawyer", "leader",
		"leather", "legend", "lemon", "lesson", "letter", "level", "library", "limit", "linen",
		"liquid", "listen", "little", "lizard", "local", "lonely", "lumber", "machine", "magnet",
		"manner", "marble", "margin", "market", "master", "matter", "meadow", "medal", "melon",
		"member", "memory", "mental", "metal", "middle", "minute", "mirror", "mister", "modern",
		"moment", "monkey", "morning", "mother", "motion", "mountain", "murmur", "museum", "music",
		"narrow", "nation", "nature", "nearly", "needle", "nephew", "never", "nickel", "noble",
		"normal", "notice", "number", "object", "ocean", "office", "often", "orange", "order",
		"origin", "other", "outside", "owner", "oxygen", "paddle", "palace", "panel", "paper",
		"parent", "parrot", "pattern", "pencil", "people", "pepper", "perfect", "person", "picture",
		"pillow", "planet", "plastic", "pocket", "poetry", "police", "polite", "potato", "powder",
		"power", "press", "pretty", "prison", "problem", "promise", "proper", "public", "puzzle",
		"quarter", "queen", "quick", "quiet", "rabbit", "racket", "radio", "random", "rapid",
		"rather", "reason", "record", "region", "remain", "remote", "repeat", "rescue", "result",
		"return", "ribbon", "river", "rocket", "rotten", "rubber", "saddle", "salmon", "sample",
		"sandal", "season", "second", "secret", "select", "seller", "senior", "settle", "shadow",
		"shelter", "signal", "silent", "silver", "simple", "singer", "sister", "sketch", "slender",
		"smooth", "soldier", "spider", "spirit", "spring", "square", "stable", "station", "stone",
		"story", "street", "strong", "summer", "sunset", "supper", "surface", "sweater", "system",
		"table", "tailor", "talent", "target", "teacher", "temple", "tender", "theory", "thunder",
		"ticket", "timber", "tomato", "tonight", "travel", "treasure", "tunnel", "turtle", "umbrella",
		"uncle", "under", "unit", "until", "upper", "useful", "valley", "value", "velvet", "venture",
		"vessel", "village", "violin", "visit", "voice", "volume", "wagon", "walnut", "wander",
		"warden", "water", "weather", "wedding", "welcome", "western", "window", "winter", "wisdom",
		"wonder", "wooden", "worker", "yellow", "yonder", "young", "zebra", "zero"
	};

	/**
	 * Static helpers only.
	 */
	private GpwWordList() {
	}

	/**
	 * Counts the trigrams of the word list over the given alphabet. Words holding a character
	 * outside the alphabet are skipped.
	 * 
	 * @param alphabet
	 *            the characters, in the order of the table indices
	 * @return counts[c1][c2][c3], the number of times the three characters occur in a row
	 */
	public static short[][][] countTrigrams(String alphabet) {
		// The table has size cubed cells, for example 26 * 26 * 26 = 17,576 for a-z or 36 * 36 *
		// 36 = 46,656 for a-z0-9. An empty alphabet gives an empty table, because no character is
		// found and every word is skipped.
		int size = alphabet.length();
		short[][][] counts = new short[size][size][size];
		for (int w = 0; w < WORDS.length; w++) {
			String word = WORDS[w];
			// The first pass records each character's alphabet position, so the counting pass can
			// index the table directly without looking characters up again.
			int[] indices = new int[word.length()];
			boolean usable = true;
			// The loop stops at the first character that indexOf cannot find, which returns -1,
			// and the whole word is then skipped rather than partly counted. For example, an
			// alphabet "ABC" matches none of these lower-case words. If a character appears twice
			// in the alphabet, indexOf returns its first position, so the cells for the later copy
			// are never counted.
			for (int i = 0; i < word.length() && usable; i++) {
				indices[i] = alphabet.indexOf(word.charAt(i));
				usable = indices[i] >= 0;
			}
			if (usable) {
				// Starting at 2 makes each trigram end at position i, so a word of n characters
				// adds n - 2 counts and a word shorter than three adds none. For example, "baby"
				// over a-z maps to 1,0,1,24 and increments the cells for "bab" [1][0][1] and "aby"
				// [0][1][24].
				for (int i = 2; i < indices.length; i++) {
					// A trigram that repeats inside a word is counted each time it occurs.
					// "murmur" gives mur, urm, rmu and mur, so the cell for "mur" gets 2 from that
					// word.
					counts[indices[i - 2]][indices[i - 1]][indices[i]]++;
				}
			}
		}
		// The caller owns the returned table. GpwTrigrams keeps one copy, while GpwData calls this
		// again each time it is constructed.
		return counts;
	}

}
