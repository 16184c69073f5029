package edu.gatech.seclass.replace;

// Data structure for an instruction pair
class ReplacePair
{
    String from;
    String to;

    public ReplacePair(String from, String to)
    {
        this.from = from;
        this.to = to;
    }
}
