/*
 * Checks the evaluator end to end by comparing the whole editor text after a run. Each case loads
 * a program, taps EV and waits for the editor canvas to come back. A run writes a value after each
 * := and stops at the first error, writing a message after the failing line. Every test shares one
 * MIDlet, so load empties the editor with N before writing the new buffer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** EV: the program in the editor runs and its results come back into the text. */
public class ProgramRunTest extends PhoneTestCase
{
	/** Puts the program in the editor, taps EV and waits for the editor to come back. */
	static String run( String program ) throws InterruptedException
	{
		load(program);
		return evaluate();
	}

	/**
	 * Used alone, this reruns whatever the buffer already holds.
	 */
	static String evaluate() throws InterruptedException
	{
		label(0);
		waitForEditor();
		return text();
	}

	static String state()
	{
		// The status text is chosen by the editor's menuSelection, read from row 0 of
		// errorMessages.
		return CalcStrings.errorMessages[0][editor().state.menuSelection];
	}

	@Test
	public void demoRunsToFactorialOfFour() throws Exception
	{
		// Label 3 is D, which puts in the demo program.
		label(3);
		String text = evaluate();
		assertTrue(text, text.endsWith("\nn:=24.0"));
		assertEquals("Eval.", state());
		// A second run leaves the text unchanged, so an existing result after := is replaced
		// rather than added to.
		assertEquals(text, evaluate());
	}

	@Test
	public void assignmentsArraysFunctionsAndTexts() throws Exception
	{
		assertEquals("a=2;b=a^3+1\nb:=9.0", run("a=2;b=a^3+1\nb:="));
		assertEquals("c[1,2]=5;c[2,1]=7;c[1,2]:=5.0;c[2,1]:=7.0", run("c[1,2]=5;c[2,1]=7;c[1,2]:=;c[2,1]:="));
		assertEquals("f(x,y)=x*y+1\nf(2,3):=7.0", run("f(x,y)=x*y+1\nf(2,3):="));
		assertEquals("t=<no roots>;t:=no roots", run("t=<no roots>;t:="));
		// The power binds before the unary minus: -4+2.5-0 gives -1.5.
		assertEquals("x=-2^2+10/4-1e-1*0;x:=-1.5", run("x=-2^2+10/4-1e-1*0;x:="));
		// True comparisons count as 1: 1<2, 2<=2 and 1=1 give 3.
		assertEquals("x=(1<2)+(2<=2)+(3>4)+(1>=2)+(1=1)+(1!=1);x:=3.0", run("x=(1<2)+(2<=2)+(3>4)+(1>=2)+(1=1)+(1!=1);x:="));
		assertEquals("x=4^0.5+2^-1;x:=2.5", run("x=4^0.5+2^-1;x:="));
		// The expected value is Java's own string form of the double, so the printed digits must
		// match exactly.
		assertEquals("x=pi-e;x:=" + (Math.PI - Math.E), run("x=pi-e;x:="));
		assertEquals("x=fact(5) \"a comment;x:=120.0", run("x=fact(5) \"a comment;x:="));
		assertEquals("Eval.", state());
	}

	@Test
	public void ifElseOnTheSameAndTheNextLineAndNested() throws Exception
	{
		assertEquals("a=1;if(a=1){b=2}else{b=3};b:=2.0", run("a=1;if(a=1){b=2}else{b=3};b:="));
		assertEquals("a=0;if(a=1){b=2}else{b=3};b:=3.0", run("a=0;if(a=1){b=2}else{b=3};b:="));
		assertEquals("a=0\nif (a!=0){b=2}\nelse {b=3;c=4}\nb:=3.0;c:=4.0", run("a=0\nif (a!=0){b=2}\nelse {b=3;c=4}\nb:=;c:="));
		assertEquals("a=1;b=0\nif(a=1){if(b=0){c=5};d=6}\nc:=5.0;d:=6.0", run("a=1;b=0\nif(a=1){if(b=0){c=5};d=6}\nc:=;d:="));
		assertEquals("a=2\nif(a=1){b=1}\nb=9;b:=9.0", run("a=2\nif(a=1){b=1}\nb=9;b:="));
	}

	@Test
	public void gotoLabelsAndNestedRepeat() throws Exception
	{
		assertEquals("s=1\ngoto end\ns=2\nend:\ns:=1.0", run("s=1\ngoto end\ns=2\nend:\ns:="));
		// The inner loop adds 1 three times for each of 2 outer passes, giving 6.
		assertEquals("i=0;s=0\nrepeat\nj=0\nrepeat\ns=s+1;j=j+1\nuntil j>=3\ni=i+1\nuntil (i>=2)\ns:=6.0",
				run("i=0;s=0\nrepeat\nj=0\nrepeat\ns=s+1;j=j+1\nuntil j>=3\ni=i+1\nuntil (i>=2)\ns:="));
		assertEquals("k=0\nback:\nk=k+1;if(k<4){goto back}\nk:=4.0", run("k=0\nback:\nk=k+1;if(k<4){goto back}\nk:="));
	}

	@Test
	public void firstErrorEndsTheRunAndIsWrittenOnItsLine() throws Exception
	{
		// The run stops at the unknown x, so c:= gets no value.
		assertEquals("a=1\nb=x+1 'x 'is not defined\nc:=", run("a=1\nb=x+1\nc:="));
		assertEquals("Error", state());
		assertEquals("x=fact(-1) 'not a number", run("x=fact(-1)"));
		assertEquals("x=fact(2.5) 'not a number", run("x=fact(2.5)"));
		assertEquals("x=sqrt(4) 'get the full version", run("x=sqrt(4)"));
		assertEquals("x=(1+2 ')'expected", run("x=(1+2"));
		assertEquals("x=a[1 ']'expected", run("x=a[1"));
		assertEquals("x=g(1) 'g 'is not a function", run("x=g(1)"));
		assertEquals("goto nowhere 'nowhere 'is not defined", run("goto nowhere"));
		// A repeat with no until puts the error on the repeat line, and the next line stays.
		assertEquals("repeat 'Syntax Error\nx=1", run("repeat\nx=1"));
		assertEquals("until x 'Syntax Error", run("until x"));
		assertEquals("x=1,y=2 ';'expected rather than ','", run("x=1,y=2"));
		assertEquals("x=2*) 'Unexpected token ')'", run("x=2*)"));
		assertEquals("3=x 'Assignment' can be done to variable or function", run("3=x"));
		assertEquals("f(x)=x\nf(1,2):= 'Invalid function parameter", run("f(x)=x\nf(1,2):="));
		assertEquals("if(1){x=1 '}'expected", run("if(1){x=1"));
	}

	@Test
	public void annotationGoesWhenTheLineIsEditedOrFixed() throws Exception
	{
		run("x=y");
		assertEquals("x=y 'y 'is not defined", text());
		// The result 1x=y shows the first cell types 1 and the caret is still at the start after
		// the run.
		key(0, 0); // typing on the line cuts the annotation
		assertEquals("1x=y", text());
		// Once y is defined, the stale message on that line is dropped by the next run.
		load("y=2\nx=y 'y 'is not defined\nx:=");
		assertEquals("y=2\nx=y\nx:=2.0", evaluate());
		assertEquals("Eval.", state());
	}
}
