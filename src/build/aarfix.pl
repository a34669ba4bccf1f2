#!/usr/bin/perl
# Rewrites unpacked AAR res/ dirs so that aapt v1 (Debian 1:10) accepts them.
# usage: perl aarfix.pl RESDIR...
use strict; use warnings; use File::Find;
my (@files, %macro);
find(sub { push @files, $File::Find::name if /\.xml$/ && -f $_ }, grep { -d } @ARGV);
sub slurp { local $/; open my $f, '<', $_[0] or die "$_[0]: $!"; my $s = <$f>; close $f; $s }
# pass 1: collect <macro name="x">value</macro> (aapt2-only; material >= 1.7 uses them)
for my $f (grep { m{/values[^/]*/[^/]+$} } @files) {
  my $s = slurp($f);
  while ($s =~ m{<macro\s+name="([^"]+)"\s*>([^<]*)</macro>}g) { $macro{$1} = $2 }
}
# pass 2: rewrite
for my $f (@files) {
  my $s = slurp($f); my $o = $s;
  if ($f =~ m{/values[^/]*/[^/]+$}) {
    $s =~ s{<macro\s+name="[^"]+"\s*>[^<]*</macro>\s*}{}g;                    # drop macros
    $s =~ s{<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>}{<item name="$1" type="dimen">$2</item>}g;      # fraction dimen
    $s =~ s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;         # <id> tag -> <item type="id">
    $s =~ s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)}{$1$2}g;    # no format on android: attrs
    $s =~ s{(<attr\b[^>]*name="android:[^"]*")\s+format="[^"]*"}{$1}g;
  } elsif ($f =~ m{/layout[^/]*/[^/]+$}) {
    $s =~ s{"\@id/}{"\@+id/}g;                                                # forward @id refs
  }
  $s =~ s{\@macro/([A-Za-z0-9_.]+)}{ exists $macro{$1} ? $macro{$1} : die "unknown macro $1 in $f" }ge;
  if ($s ne $o) { open my $w, '>', $f or die; print $w $s; close $w }
}
