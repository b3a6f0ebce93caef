/*
 * A JspWriter that holds characters in a StringBuffer and passes them on to a wrapped Writer.
 * Every print and println turns its value into a String, and the inherited Writer.write(String)
 * routes it into write(char[], int, int). That method decides whether characters pass straight
 * through, are buffered, trigger a flush or overflow. The flushed flag records whether anything
 * has reached the wrapped writer, and clear() refuses to work once it is set. flush and close
 * empty the buffer before flushing or closing the wrapped writer.
 */
package com.pelrofen.test.servlet.jsp;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.jsp.JspWriter;

/**
 * Holds up to bufferSize characters before they reach the underlying writer. NO_BUFFER writes
 * straight through, DEFAULT_BUFFER holds 8192 characters and UNBOUNDED_BUFFER never fills.
 */
public class JspWriterImpl extends JspWriter{

    private static final int DEFAULT_BUFFER_SIZE = 8192;

    private Writer out = null;

    private StringBuffer buffer = new StringBuffer();

    /** Set once anything has reached the underlying writer. */
    private boolean flushed = false;

    public JspWriterImpl(Writer out, int bufferSize, boolean autoFlush) {
        // The superclass stores the size and autoFlush in the inherited bufferSize and autoFlush
        // fields. The DEFAULT_BUFFER marker is replaced by 8192 here, so later size checks compare
        // against a real count.
        super(bufferSize == DEFAULT_BUFFER ? DEFAULT_BUFFER_SIZE : bufferSize, autoFlush);
        this.out = out;
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        if(bufferSize == NO_BUFFER){
            writeOut(cbuf, off, len);
            return;
        }
        // Worked example with bufferSize 4 and "abc" buffered: writing "de" gives 3 + 2 > 4. With
        // autoFlush, "abc" goes out and "de" is buffered. Without it, an IOException is thrown and
        // "abc" stays in the buffer.
        if(bufferSize != UNBOUNDED_BUFFER && buffer.length() + len > bufferSize){
            // A full buffer is flushed with autoFlush, and is an error without it.
            if(!autoFlush){
                throw new IOException("JspWriter buffer overflow");
            }
            flushBuffer();
            // After the flush the buffer is empty, but a block longer than the whole buffer still
            // would not fit, so it is written straight through. The old contents go out first,
            // which keeps the output in order.
            if(len > bufferSize){
                writeOut(cbuf, off, len);
                return;
            }
        }
        buffer.append(cbuf, off, len);
    }

    private void writeOut(char[] cbuf, int off, int len) throws IOException {
        // A zero-length write, such as flushing an empty buffer, leaves flushed false, so clear()
        // still works afterwards.
        if(len > 0){
            out.write(cbuf, off, len);
            flushed = true;
        }
    }

    private void flushBuffer() throws IOException {
        // The buffer is copied out and emptied before writing, so what was flushed is not written
        // again.
        char[] chars = buffer.toString().toCharArray();
        buffer.setLength(0);
        writeOut(chars, 0, chars.length);
    }

    public void newLine() throws IOException {
        // Uses the platform line separator, so a println adds one or two characters depending on
        // the system.
        write(System.getProperty("line.separator"));
    }

    public void print(boolean b) throws IOException {
        write(String.valueOf(b));
    }

    public void print(char c) throws IOException {
        write(String.valueOf(c));
    }

    public void print(int i) throws IOException {
        write(String.valueOf(i));
    }

    public void print(long l) throws IOException {
        write(String.valueOf(l));
    }

    public void print(float f) throws IOException {
        write(String.valueOf(f));
    }

    public void print(double d) throws IOException {
        write(String.valueOf(d));
    }

    public void print(char[] s) throws IOException {
        write(String.valueOf(s));
    }

    public void print(String s) throws IOException {
        write(String.valueOf(s));
    }

    public void print(Object obj) throws IOException {
        write(String.valueOf(obj));
    }

    public void println() throws IOException {
        newLine();
    }

    public void println(boolean x) throws IOException {
        print(x);
        newLine();
    }

    public void println(char x) throws IOException {
        print(x);
        newLine();
    }

    public void println(int x) throws IOException {
        print(x);
        newLine();
    }

    public void println(long x) throws IOException {
        print(x);
        newLine();
    }

    public void println(float x) throws IOException {
        print(x);
        newLine();
    }

    public void println(double x) throws IOException {
        print(x);
        newLine();
    }

    public void println(char[] x) throws IOException {
        print(x);
        newLine();
    }

    public void println(String x) throws IOException {
        print(x);
        newLine();
    }

    public void println(Object x) throws IOException {
        print(x);
        newLine();
    }

    /**
     * Discards the buffer, or throws once anything has been flushed.
     */
    public void clear() throws IOException {
        // Only clear() checks this flag. clearBuffer() discards the pending characters even after
        // output has been sent.
        if(flushed){
            throw new IOException("The JspWriter has already been flushed");
        }
        clearBuffer();
    }

    public void clearBuffer() throws IOException {
        buffer.setLength(0);
    }

    public void flush() throws IOException {
        flushBuffer();
        out.flush();
    }

    public void close() throws IOException {
        flush();
        out.close();
    }

    public int getRemaining() {
        // Example: with the default 8192 and "Hello" plus a one-character separator buffered, this
        // gives 8192 - 6 = 8186.
        return bufferSize == UNBOUNDED_BUFFER ? Integer.MAX_VALUE : bufferSize - buffer.length();
    }
}
