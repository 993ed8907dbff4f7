package com.seldevia.bpd.editor.bam;

public class BAMUtils  {
}
