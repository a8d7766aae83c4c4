/*
 * Writes plain values and JSON pieces to a PrintWriter. The print overloads print their arguments
 * in order. printJsonProp writes one object property and passes a first-property flag from call to
 * call, so commas fall only between printed properties. The two toJson methods write an array or a
 * Long-keyed object and leave each element's content to a Consumer callback.
 */
package syvolin;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

public class PrintWriterUtils {
	/**
	 * Each overload prints its arguments left to right with no separator; a null boxed argument
	 * prints as "null", as PrintWriter.print does.
	 */
	public static void print(PrintWriter p, String s) { p.print(s); }
	public static void print(PrintWriter p, String s1, String s2) { p.print(s1); p.print(s2); }
	public static void print(PrintWriter p, String s1, int i) { p.print(s1); p.print(i); }
	public static void print(PrintWriter p, String s1, Integer i) { p.print(s1); p.print(i); }
	public static void print(PrintWriter p, String s1, long l) { p.print(s1); p.print(l); }
	public static void print(PrintWriter p, String s1, Long l) { p.print(s1); p.print(l); }
	public static void print(PrintWriter p, String s1, boolean b) { p.print(s1); p.print(b); }
	public static void print(PrintWriter p, String s1, Boolean b) { p.print(s1); p.print(b); }
	public static void print(PrintWriter p, String s1, Double d) { p.print(s1); p.print(d); }
	public static void print(PrintWriter p, String s1, double d) { p.print(s1); p.print(d); }

	public static void print(PrintWriter p, String s1, String s2, String s3) { p.print(s1); p.print(s2); p.print(s3); }
	public static void print(PrintWriter p, String s1, Long l, String s2) { p.print(s1); p.print(l); p.print(s2); }
	public static void print(PrintWriter p, String s1, long l, String s2) { p.print(s1); p.print(l); p.print(s2); }
	public static void print(PrintWriter p, String s1, String s2, String s3, String s4) { p.print(s1); p.print(s2); p.print(s3); p.print(s4); }


	/**
	 * To output property correctly in JSON. Null values are skipped.
	 * @param and whether this is the first printed property; if not, a "," is printed before it.
	 * @return whether the next property will occur as first of that list.
	 */
	public static boolean printJsonProp(PrintWriter out, boolean and, String name, String value){
		// The flag is returned unchanged, so a skipped property does not use up the first slot: a
		// null property then "x" with and=true prints "x" with no leading comma.
		if(value==null) return and;

		if(!and) out.print(",");
		// name is printed as given, so it must already carry its quotes and colon; only the value
		// goes through jsonQuote.
		out.print(name);
		out.print(JSONUtils.jsonQuote(value));
		// Every later property after a printed one gets a comma.
		return false;
	}
	public static boolean printJsonProp(PrintWriter out, boolean and, String name, Long value){
		if(value==null) return and;

		if(!and) out.print(",");
		out.print(name);
		out.print(JSONUtils.jsonQuote(value.longValue()));
		return false;
	}
	public static boolean printJsonProp(PrintWriter out, boolean and, String name, Double value){
		if(value==null) return and;

		if(!and) out.print(",");
		out.print(name);
		out.print(JSONUtils.jsonQuote(value.doubleValue()));
		return false;
	}
	public static boolean printJsonProp(PrintWriter out, boolean and, String name, Integer value){
		if(value==null) return and;

		if(!and) out.print(",");
		out.print(name);
		out.print(JSONUtils.jsonQuote(value.intValue()));
		return false;
	}
	public static boolean printJsonProp(PrintWriter out, boolean and, String name, Boolean value){
		if(value==null) return and;

		if(!and) out.print(",");
		out.print(name);
		out.print(JSONUtils.jsonQuote(value.booleanValue()));
		return false;
	}
	//print an array in JSON format.
	public static <E> void toJson(PrintWriter out, Iterable<E> list, Consumer<E> f){
		// For example, [1, 2] prints "[", f(1), ",", f(2), "]", and an empty list prints "[]".
		out.print("[");
		Iterator<E> iter = list.iterator();
		if(iter.hasNext()){
			// The first element is printed without a comma; the loop adds a comma before each
			// later one.
			f.accept(iter.next());
			while(iter.hasNext()){
				E v = iter.next();
				out.print(",");
				f.accept(v);
			}
		}
		out.print("]");
	}
	//Callback that prints a single element.
	public interface Consumer<T> {
		public void accept(T value);
	}
	
	/**
	 * Print a map (of long) in Json format.
	 * NB: `f`should be used to print content ONLY
	 */
	public static <T> void toJson(PrintWriter out, Map<Long, T> map, Consumer<T> f){
		out.print("{");
		Iterator<Map.Entry<Long, T>> iter = map.entrySet().iterator();
		if(iter.hasNext()){
			Map.Entry<Long, T> entry = iter.next();
			// Keys are written in quotes followed by a colon, so the entry 5 gives "5": and then f
			// prints the value; entries follow the map's iteration order.
			print(out, "\"", entry.getKey(), "\":");
			f.accept(entry.getValue());
			while(iter.hasNext()){
				entry = iter.next();
				print(out, ",\"", entry.getKey(), "\":");
				f.accept(entry.getValue());
			}
		}
		out.print("}");
	}
}
