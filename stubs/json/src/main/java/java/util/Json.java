package java.util;

/**
 * Stand-in for the device OS's java.util.Json, patched into java.base (--patch-module).
 * A JSON object: parsed from text, written back with toString. Objects read as Json, arrays of
 * objects as Json[], other arrays as Object[], numbers as Integer, Long or Double.
 */
public class Json extends LinkedHashMap<String, Object> {

	public Json() {
	}

	public Json(String text) {
		Parser parser = new Parser(text);
		Object value = parser.value();
		parser.end();
		if (!(value instanceof Json))
			throw new IllegalArgumentException("JSON text is not an object");
		putAll((Json) value);
	}

	public String getString(String key) {
		Object value = get(key);
		return null == value ? null : value.toString();
	}

	public int getInt(String key) {
		Object value = required(key);
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
	}

	public long getLong(String key) {
		Object value = required(key);
		return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
	}

	public double getDouble(String key) {
		Object value = required(key);
		return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
	}

	public boolean getBoolean(String key) {
		Object value = required(key);
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString().trim());
	}

	private Object required(String key) {
		Object value = get(key);
		if (null == value)
			throw new NoSuchElementException("no value for " + key);
		return value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		write(sb, this);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				quote(sb, String.valueOf(entry.getKey()));
				sb.append(':');
				write(sb, entry.getValue());
			}
			sb.append('}');
		} else if (value instanceof Object[] || value instanceof Collection) {
			Collection<?> items = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
			sb.append('[');
			boolean first = true;
			for (Object item : items) {
				if (!first)
					sb.append(',');
				first = false;
				write(sb, item);
			}
			sb.append(']');
		} else if (value == null || value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			quote(sb, value.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20)
						sb.append(String.format("\\u%04x", (int) c));
					else
						sb.append(c);
			}
		}
		sb.append('"');
	}

	/** Recursive descent parser for JSON text. */
	private static final class Parser {
		private final String _text;
		private int _pos;

		Parser(String text) {
			_text = text;
		}

		Object value() {
			skipSpace();
			if (_pos >= _text.length())
				throw error("unexpected end");
			char c = _text.charAt(_pos);
			switch (c) {
				case '{': return object();
				case '[': return array();
				case '"': return string();
				case 't': return literal("true", Boolean.TRUE);
				case 'f': return literal("false", Boolean.FALSE);
				case 'n': return literal("null", null);
				default: return number();
			}
		}

		void end() {
			skipSpace();
			if (_pos < _text.length())
				throw error("unexpected text");
		}

		private Json object() {
			Json json = new Json();
			_pos++;
			skipSpace();
			if (peek() == '}') {
				_pos++;
				return json;
			}
			while (true) {
				skipSpace();
				if (peek() != '"')
					throw error("expected a name");
				String key = string();
				skipSpace();
				expect(':');
				json.put(key, value());
				skipSpace();
				if (peek() == ',') {
					_pos++;
				} else {
					expect('}');
					return json;
				}
			}
		}

		private Object array() {
			List<Object> items = new ArrayList<>();
			_pos++;
			skipSpace();
			if (peek() == ']') {
				_pos++;
			} else {
				while (true) {
					items.add(value());
					skipSpace();
					if (peek() == ',') {
						_pos++;
					} else {
						expect(']');
						break;
					}
				}
			}
			for (Object item : items)
				if (!(item instanceof Json))
					return items.toArray();
			return items.toArray(new Json[0]);
		}

		private String string() {
			StringBuilder sb = new StringBuilder();
			_pos++;
			while (true) {
				if (_pos >= _text.length())
					throw error("unterminated string");
				char c = _text.charAt(_pos++);
				if (c == '"')
					return sb.toString();
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				if (_pos >= _text.length())
					throw error("unterminated string");
				char e = _text.charAt(_pos++);
				switch (e) {
					case 'n': sb.append('\n'); break;
					case 'r': sb.append('\r'); break;
					case 't': sb.append('\t'); break;
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'u':
						if (_pos + 4 > _text.length())
							throw error("bad escape");
						sb.append((char) Integer.parseInt(_text.substring(_pos, _pos + 4), 16));
						_pos += 4;
						break;
					default: sb.append(e);
				}
			}
		}

		private Object number() {
			int start = _pos;
			while (_pos < _text.length() && "+-0123456789.eE".indexOf(_text.charAt(_pos)) >= 0)
				_pos++;
			String s = _text.substring(start, _pos);
			if (s.isEmpty())
				throw error("unexpected character");
			try {
				if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
					long l = Long.parseLong(s);
					if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE)
						return (int) l;
					return l;
				}
				return Double.parseDouble(s);
			} catch (NumberFormatException ex) {
				throw error("bad number " + s);
			}
		}

		private Object literal(String word, Object value) {
			if (!_text.startsWith(word, _pos))
				throw error("unexpected character");
			_pos += word.length();
			return value;
		}

		private char peek() {
			return _pos < _text.length() ? _text.charAt(_pos) : '\0';
		}

		private void expect(char c) {
			if (peek() != c)
				throw error("expected '" + c + "'");
			_pos++;
		}

		private void skipSpace() {
			while (_pos < _text.length() && Character.isWhitespace(_text.charAt(_pos)))
				_pos++;
		}

		private IllegalArgumentException error(String what) {
			return new IllegalArgumentException("JSON: " + what + " at " + _pos);
		}
	}
}
