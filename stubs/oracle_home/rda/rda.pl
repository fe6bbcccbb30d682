#!/usr/bin/perl
# Stand-in for the RDA collection engine (rda.pl): lists, setup check, and collections written as text reports.
use strict;
use warnings;
use Cwd qw(abs_path getcwd);
use File::Basename qw(basename dirname);
use File::Path qw(make_path);
use Getopt::Std;
use IO::Compress::Zip qw(zip $ZipError);
use IO::Select;
use POSIX qw(strftime uname);
use Sys::Hostname;

$| = 1;
my $VERSION = '1.0';
my $home = dirname(abs_path($0));
my %OPT = (
  h => 'print this help', M => 'describe every module and profile', c => 'check the setup of this engine',
  v => 'verbose: show each step and the settings', y => 'accept the defaults (only values without a default are asked)',
  S => 'write the setup file <setup>.cfg', C => 'collect: write one report per module',
  R => 'render: write the report index RDA__index.txt', P => 'package the reports into RDA_<setup>_<host>.zip',
  'e list' => 'settings NAME=value,... for the modules', 's setup' => 'setup name; reports go to its folder\'s output/',
  'p profile' => 'collect the modules of a profile', 'L type' => 'list the profiles, modules or tools',
);
my %COLLECT = (OS => \&collect_os, ENV => \&collect_env, DBA => \&collect_dba);

my %o;
getopts('hMcvySCRPe:s:p:L:', \%o) or die "rda.pl: bad option (see rda.pl -h)\n";
my %set = map { /^([^=]+)=(.*)$/ ? ($1 => $2) : () } split /,/, ($o{e} // '');

sub list {    # rows of a list file beside this script, each an array of its |-separated fields
  my ($type) = @_;
  open(my $fh, '<', "$home/$type.txt") or die "rda.pl: cannot read $home/$type.txt: $!\n";
  return map { chomp; [ split /\|/, $_, -1 ] } grep { !/^#/ && /\S/ } <$fh>;
}
my %module = map { $_->[0] => $_ } list('modules');
my %profile = map { $_->[0] => $_ } list('profiles');

if ($o{h}) {
  print "Usage: $0 [-h|-M|-cv|-L type] [-yvSCRP] [-s setup] [-e list] [-p profile | module ...]\n";
  printf "  -%-10s %s\n", $_, $OPT{$_} for sort { lc $a cmp lc $b } keys %OPT;
  printf "%d profiles and %d modules in %s (see -L).\n", scalar(keys %profile), scalar(keys %module), $home;
  exit 0;
}
if ($o{L}) {
  $o{L} =~ /^(profiles|modules|tools)$/ or die "rda.pl: no list of $o{L} (profiles, modules or tools)\n";
  my @rows = list($o{L});
  printf "%-12s %s\n", $_->[0], $_->[$o{L} eq 'tools' ? 1 : 2] for @rows;
  exit 0;
}
if ($o{M}) {
  for my $m (sort keys %module) {
    my (undef, $rep, $desc, $ask) = @{ $module{$m} };
    print "Module $m: $desc\n  report: RDA_${m}_$rep.txt\n", ($ask ? "  asks for: $ask\n" : '');
  }
  print "Profile $_->[0]: $_->[2]\n  modules: $_->[1]\n" for map { $profile{$_} } sort keys %profile;
  exit 0;
}
if ($o{c}) {
  my @bad;
  for my $p (sort keys %profile) {
    push @bad, "profile $p names unknown module $_" for grep { !$module{$_} } split ' ', $profile{$p}[1];
  }
  push @bad, "module $_ has no collector" for grep { !$COLLECT{$_} } sort keys %module;
  my $oh = $ENV{ORACLE_HOME} // '';
  push @bad, "ORACLE_HOME '$oh' is not a folder" if length $oh && !-d $oh;
  if ($o{v}) {
    print "Engine: $home (rda.pl $VERSION, perl $^V)\nORACLE_HOME: ", (length $oh ? $oh : "not set"), "\n";
    printf "Profiles: %s\nModules: %s\n", join(' ', sort keys %profile), join(' ', sort keys %module);
  }
  print map { "Problem: $_\n" } @bad;
  printf "Setup check: %s\n", @bad ? scalar(@bad) . ' problem(s)' : 'No issues found';
  exit(@bad ? 1 : 0);
}

# a collection
my $setup = $o{s} // 'setup';
$setup =~ s/\.cfg$//;
my $name = basename($setup);
my $out = dirname($setup) . '/output';
my @mods;
if (defined $o{p}) {
  $profile{ $o{p} } or die "rda.pl: unknown profile $o{p} (see -L profiles)\n";
  @mods = split ' ', $profile{ $o{p} }[1];
}
push @mods, @ARGV;
if (!@mods && -r "$setup.cfg") {    # collect again what the setup file names
  open(my $fh, '<', "$setup.cfg") or die;
  /^RDA_MODULES=(.*)/ and @mods = split ' ', $1 for <$fh>;
}
@mods or die "rda.pl: no profile or module to collect (see -L)\n";
$module{$_} or die "rda.pl: unknown module $_ (see -L modules)\n" for @mods;
my %act = map { $_ => $o{$_} } qw(S C R P);
@act{qw(S C R)} = (1, 1, 1) unless grep { $_ } values %act;
print "Settings: ", join(',', map { "$_=$set{$_}" } sort keys %set), "\n" if $o{v};
make_path($out);

if ($act{S}) {
  open(my $fh, '>', "$setup.cfg") or die "rda.pl: cannot write $setup.cfg: $!\n";
  print $fh "# RDA setup $name, written ", stamp(), "\n", 'RDA_PROFILE=', ($o{p} // ''), "\n", "RDA_MODULES=@mods\n";
  print $fh "$_=$set{$_}\n" for sort keys %set;
  close $fh;
  print "Setup $name: $setup.cfg (modules @mods)\n";
}
if ($act{C}) {
  for my $m (@mods) {
    my (undef, $rep, $desc, $ask) = @{ $module{$m} };
    $set{$ask} //= ask($ask, "Enter the value that module $m needs") if $ask;
    my $file = "$out/RDA_${m}_$rep.txt";
    my @sections = $COLLECT{$m}->();
    open(my $fh, '>', $file) or die "rda.pl: cannot write $file: $!\n";
    print $fh "<!-- Oracle Remote Diagnostic Agent report written by rda.pl $VERSION on ", stamp(), " -->\n";
    print $fh "<!-- Module:$m Report:$rep Setup:$name -->\n";
    for my $s (@sections) {
      my ($title, $rows, $text) = @$s;
      print $fh "---+ $title\n";
      print $fh map { my ($k, $v) = map { s/\|/\//gr } @$_; "|*$k*|$v|\n" } @$rows;
      print $fh "<verbatim>\n$text\n</verbatim>\n" if defined $text;
    }
    close $fh;
    my $n = 0;
    $n += @{ $_->[1] } for @sections;
    print "Collected $m: ", basename($file), " ($n facts)\n";
  }
}
my @reports = sort grep { !/RDA__index/ } glob("$out/RDA_*.txt");
if ($act{R}) {
  open(my $fh, '>', "$out/RDA__index.txt") or die "rda.pl: cannot write $out/RDA__index.txt: $!\n";
  print $fh "<!-- Oracle Remote Diagnostic Agent report written by rda.pl $VERSION on ", stamp(), " -->\n";
  print $fh "<!-- Module:RDA Report:index Setup:$name -->\n---+ Reports of setup $name\n";
  print $fh map { '|*' . basename($_) . '*|' . (-s $_) . " bytes|\n" } @reports;
  close $fh;
  printf "Index: %s (%d reports)\n", "$out/RDA__index.txt", scalar @reports;
}
if ($act{P}) {
  my $zip = "$out/RDA_${name}_" . (split /\./, hostname())[0] . '.zip';
  my @files = (@reports, grep { -f } "$out/RDA__index.txt", "$setup.cfg");
  zip(\@files => $zip, FilterName => sub { s{.*/}{} }) or die "rda.pl: zip failed: $ZipError\n";
  printf "Package: %s (%d files)\n", $zip, scalar @files;
}
exit 0;

sub stamp { strftime('%Y-%m-%d %H:%M:%S', localtime) }

# Asks at the terminal (or the calling program) for a value; the answer may come without a newline.
sub ask {
  my ($key, $text) = @_;
  print "$text ($key): ";
  my ($buf, $sel) = ('', IO::Select->new(\*STDIN));
  while ($sel->can_read($buf =~ /\S/ ? 0.5 : (-t STDIN ? 60 : 10))) {
    sysread(STDIN, my $chunk, 256) or last;
    $buf .= $chunk;
    last if $buf =~ /\S.*\n/;
  }
  $buf =~ s/^\s+//;
  $buf =~ s/[\r\n].*//s;
  print "\n";
  return length $buf ? $buf : undef;
}

sub read_lines { open(my $fh, '<', $_[0]) or return (); return <$fh>; }

sub collect_os {
  my ($sys, $node, $rel, $ver, $mach) = uname();
  my $cpus = grep { /^processor\s*:/ } read_lines('/proc/cpuinfo');
  my ($mem) = map { /^MemTotal:\s*(.*)/ ? $1 : () } read_lines('/proc/meminfo');
  my ($up) = map { (split)[0] } read_lines('/proc/uptime');
  my @rows = ([ 'Host name', hostname() ], [ 'System', $sys ], [ 'Release', $rel ], [ 'Machine', $mach ],
    [ 'Processors', $cpus || 'unknown' ], [ 'Memory', $mem // 'unknown' ],
    [ 'Up time', defined $up ? sprintf('%.1f hours', $up / 3600) : 'unknown' ], [ 'Perl', "$^V" ]);
  my @osr = read_lines('/etc/os-release');
  return ([ 'Operating System', \@rows, "$sys $node $rel $ver $mach" ],
    @osr ? ([ 'Contents of /etc/os-release', [], join('', @osr) =~ s/\s+$//r ]) : ());
}

sub collect_env {
  my @env = ([ 'ORACLE_HOME', $ENV{ORACLE_HOME} // 'not set' ], [ 'Working folder', getcwd() ],
    [ 'User', scalar(getpwuid($<)) // $< ], [ 'OCM collection', $set{NO_OCM} ? 'skipped (NO_OCM=1)' : 'included' ]);
  return ([ 'Settings given with -e', [ map { [ $_, $set{$_} ] } sort keys %set ] ], [ 'Environment', \@env ]);
}

sub collect_dba {
  my $oh = $set{ORACLE_HOME} // $ENV{ORACLE_HOME} // '';
  my $login = $set{SQL_LOGIN} // ($set{SQL_SYSDBA} ? '/ as sysdba' : 'not set');
  my $pw = $set{SQL_PASSWORD};
  my ($base) = read_lines("$oh/log/diag/adrci_dir.mif");
  chomp $base if defined $base;
  return ([ 'Database', [ [ 'Instance', $set{ORACLE_SID} // $ENV{ORACLE_SID} // 'not set' ], [ 'Oracle home', $oh ],
    [ 'Local database', $set{DATABASE_LOCAL} ? 'yes' : 'no' ], [ 'Connect as', $login ],
    [ 'Password', defined $pw ? 'given (' . length($pw) . ' characters)' : 'not given' ],
    [ 'sqlplus', -x "$oh/bin/sqlplus" ? "$oh/bin/sqlplus" : "missing in $oh/bin" ], [ 'ADR base', $base // 'not found' ] ] ]);
}
